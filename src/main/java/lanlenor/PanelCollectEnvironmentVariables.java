package lanlenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Builds the environment variable collection command. It needs no input, so canExecute is always
 * true.
 */
public class PanelCollectEnvironmentVariables extends JPanel implements HyperDebugRunCommand {

	private static final long serialVersionUID = 1566797128640457219L;
	private JTextField txtExcludeEnviromentVariables;
	private JCheckBox chbxCollectEnviromentVariables;
	private JLabel lblExcludeEnviromentVariables;
	private JLabel lblEnvironmentVariablesDescription;
	private JLabel lblSeparatorDescription;
	
	public PanelCollectEnvironmentVariables()
	{
		super();
		
		// Components must exist before they are reset and disabled.
		initGUI();
		initEnviromentVariablesPanel();
		collectEnvironmentVariablesPanelEnabled(false);
	}

	private void chbxExcludeEnviromentVariablesActionPerformed(ActionEvent evt)
	{
		// Ticking the checkbox enables the exclusion field; unticking disables it and clears its
		// text.
		collectEnvironmentVariablesPanelEnabled(chbxCollectEnviromentVariables.isSelected());
	}
	
	private void initEnviromentVariablesPanel()
	{	
		txtExcludeEnviromentVariables.setText("");
	}
	
	public void collectEnvironmentVariablesPanelEnabled(boolean enabled)
	{
		if(!enabled)
			initEnviromentVariablesPanel();
		
		lblExcludeEnviromentVariables.setEnabled(enabled);
		txtExcludeEnviromentVariables.setEnabled(enabled);
	}

	/**
	 * Only the checkbox is hidden; no label takes its place.
	 */
	public void checkBoxVisible(boolean visible)
	{
		chbxCollectEnviromentVariables.setVisible(visible);
	}
	
	private void initGUI()
	{
		// Absolute layout: every component depends on its setBounds call.
		setLayout(null);

		chbxCollectEnviromentVariables = new JCheckBox();
		chbxCollectEnviromentVariables.setText("Collect environment variables");
		chbxCollectEnviromentVariables.setFont(Globals.LABELS_FONT);
		chbxCollectEnviromentVariables.setBounds(10, 61, 196, 23);
		chbxCollectEnviromentVariables.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				chbxExcludeEnviromentVariablesActionPerformed(evt);
			}
		});
		add(chbxCollectEnviromentVariables);

		lblExcludeEnviromentVariables = new JLabel();
		lblExcludeEnviromentVariables.setText("Exclude variables:");
		lblExcludeEnviromentVariables.setHorizontalAlignment(SwingConstants.RIGHT);
		lblExcludeEnviromentVariables.setFont(Globals.LABELS_FONT);
		lblExcludeEnviromentVariables.setEnabled(false);
		lblExcludeEnviromentVariables.setBounds(12, 92, 165, 14);
		add(lblExcludeEnviromentVariables);

		txtExcludeEnviromentVariables = new JTextField();
		txtExcludeEnviromentVariables.setText("");
		txtExcludeEnviromentVariables.setFont(Globals.LABELS_FONT);
		txtExcludeEnviromentVariables.setEnabled(false);
		txtExcludeEnviromentVariables.setBounds(187, 89, 243, 25);
		add(txtExcludeEnviromentVariables);
		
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

		// An empty field selects the no-argument form. Otherwise the text is passed as typed, with
		// names separated by commas as the hint label says.
		if(Globals.isNullOrEmpty(txtExcludeEnviromentVariables.getText()))
			return HyperDebugCommands.collectEnvironmentVariables();
		else
		    return HyperDebugCommands.collectEnvironmentVariables(txtExcludeEnviromentVariables.getText());
	}

	@Override
	public boolean canExecute() {

		return true;
	}

	@Override
	public JPanel getCommandPanel() {

		return this;
	}
}
