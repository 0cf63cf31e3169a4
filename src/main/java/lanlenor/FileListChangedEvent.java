/*
 * Event object carrying its source and a file list size, passed to
 * FileListChangedListener.fileListChanged.
 */
package lanlenor;

import java.util.EventObject;

class FileListChangedEvent extends EventObject {
    private static final long serialVersionUID = 8421969344243632961L;
    private int fileListSize;
    public FileListChangedEvent(Object source, int fileListSize){
        super(source);
        this.fileListSize = fileListSize;
    }
    
    public int getFileListSize(){
        return fileListSize;
    }
}
