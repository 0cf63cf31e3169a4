/*
 * Command panel for collecting environment variables, laid out with absolute bounds. Ticking the
 * checkbox enables the exclusion label and field, and unticking clears the field and disables
 * both. runCommand turns the field into a command string through HyperDebugCommands, and
 * canExecute always allows it.
 */
package lanlenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PanelCollectEnvironmentVariables extends JPanel implements HyperDebugRunCommand {

	private static final long serialVersionUID = 1566797128640457219L;
	private JTextField txtExcludeEnvironmentVariables;
	private JCheckBox chbxCollectEnvironmentVariables;
	private JLabel lblExcludeEnvironmentVariables;
	private JLabel lblEnvironmentVariablesDescription;
	private JLabel lblSeparatorDescription;
	
	public PanelCollectEnvironmentVariables()
	{
		super();
		
		initGUI();
		initEnvironmentVariablesPanel();
		// The panel starts disabled with an empty field, which matches the unticked checkbox.
		collectEnvironmentVariablesPanelEnabled(false);
	}

	private void chbxCollectEnvironmentVariablesActionPerformed(ActionEvent evt)
	{
		collectEnvironmentVariablesPanelEnabled(chbxCollectEnvironmentVariables.isSelected());
	}
	
	private void initEnvironmentVariablesPanel()
	{	
		txtExcludeEnvironmentVariables.setText("");
	}
	
	/**
	 * Because disabling empties the field, a later runCommand falls back to the no-exclusion form.
	 */
	public void collectEnvironmentVariablesPanelEnabled(boolean enabled)
	{
		if(!enabled)
			initEnvironmentVariablesPanel();
		
		lblExcludeEnvironmentVariables.setEnabled(enabled);
		txtExcludeEnvironmentVariables.setEnabled(enabled);
	}

	/**
	 * Only the checkbox is hidden; the descriptions and the exclusion field stay where they are.
	 */
	public void checkBoxVisible(boolean visible)
	{
		chbxCollectEnvironmentVariables.setVisible(visible);
	}
	
	private void initGUI()
	{
		setLayout(null);

		chbxCollectEnvironmentVariables = new JCheckBox();
		chbxCollectEnvironmentVariables.setText("Collect environment variables");
		chbxCollectEnvironmentVariables.setFont(Globals.LABELS_FONT);
		chbxCollectEnvironmentVariables.setBounds(10, 61, 196, 23);
		chbxCollectEnvironmentVariables.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				chbxCollectEnvironmentVariablesActionPerformed(evt);
			}
		});
		add(chbxCollectEnvironmentVariables);

		lblExcludeEnvironmentVariables = new JLabel();
		lblExcludeEnvironmentVariables.setText("Exclude variables:");
		lblExcludeEnvironmentVariables.setHorizontalAlignment(SwingConstants.RIGHT);
		lblExcludeEnvironmentVariables.setFont(Globals.LABELS_FONT);
		lblExcludeEnvironmentVariables.setEnabled(false);
		lblExcludeEnvironmentVariables.setBounds(12, 92, 165, 14);
		add(lblExcludeEnvironmentVariables);

		txtExcludeEnvironmentVariables = new JTextField();
		txtExcludeEnvironmentVariables.setText("");
		txtExcludeEnvironmentVariables.setFont(Globals.LABELS_FONT);
		txtExcludeEnvironmentVariables.setEnabled(false);
		txtExcludeEnvironmentVariables.setBounds(187, 89, 243, 25);
		add(txtExcludeEnvironmentVariables);
		
		lblEnvironmentVariablesDescription = new JLabel("<html><body><p>All environment variables of the current machine will be collected, except those listed in the field bellow.</p></body></html>");
		lblEnvironmentVariablesDescription.setBounds(70, 11, 360, 43);
		lblEnvironmentVariablesDescription.setFont(Globals.LABELS_FONT);
		add(lblEnvironmentVariablesDescription);
		
		lblSeparatorDescription = new JLabel("Multiple names are separated by comma (,)");
		lblSeparatorDescription.setBounds(70, 122, 358, 14);
		lblSeparatorDescription.setFont(Globals.LABELS_FONT);
		add(lblSeparatorDescription);
	}

	@Override
	public String runCommand() {

		// An empty field selects the no-argument form. Otherwise the text goes on as typed, so the
		// comma separation the label describes is left to the receiving command.
		if(Globals.isNullOrEmpty(txtExcludeEnvironmentVariables.getText()))
			return HyperDebugCommands.collectEnvironmentVariables();
		else
		    return HyperDebugCommands.collectEnvironmentVariables(txtExcludeEnvironmentVariables.getText());
	}

	@Override
	public boolean canExecute() {

		// True whatever the checkbox state, so this command can run even when the checkbox is
		// unticked.
		return true;
	}

	@Override
	public JPanel getCommandPanel() {

		return this;
	}
}
