/*
 * Listener type whose one method receives a FileListChangedEvent with the list size.
 */
package lanlenor;

import java.util.EventListener;

interface FileListChangedListener extends EventListener {
    public void fileListChanged(FileListChangedEvent e);
}
