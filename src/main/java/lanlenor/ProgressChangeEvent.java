/*
 * Event carrying a progress value and a title, with negative progress stored as 0.
 */
package lanlenor;

import java.util.EventObject;

public class ProgressChangeEvent extends EventObject{
	
	private static final long serialVersionUID = 5577331091821866766L;
	
	private int progress;
	public void setProgress(int value){
		// Negative values clamp to 0, so -5 becomes 0. There is no upper bound, so 150 is stored
		// as it is.
		if(value >= 0){
			progress = value;
		} else {
			progress = 0;
		}
	}
	public int getProgress(){ return progress; }
	
	private String title;
	public void setTitle(String value){
		title = value;
	}
	public String getTitle() {
		return title;
	}

	public ProgressChangeEvent(Object source) { super(source); }
	public ProgressChangeEvent(Object source, String title, int progress) {
		this(source);
		setTitle(title);
		setProgress(progress);
	}
}
