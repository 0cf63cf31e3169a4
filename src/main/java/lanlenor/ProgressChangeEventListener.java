/*
 * Callbacks for progress changes and title changes, both receiving a ProgressChangeEvent.
 */
package lanlenor;

import java.util.EventListener;

public interface ProgressChangeEventListener extends EventListener {
	public void processProgressChanged(ProgressChangeEvent e);
	public void processTitleChanged(ProgressChangeEvent e);
}
