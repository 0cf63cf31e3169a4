/*
 * Contract for a command: availability check, execution returning text, and its panel.
 */
package lanlenor;

import javax.swing.JPanel;

public interface HyperDebugRunCommand {
	
	public abstract String runCommand();
	public abstract boolean canExecute();
	public abstract JPanel getCommandPanel();
}
