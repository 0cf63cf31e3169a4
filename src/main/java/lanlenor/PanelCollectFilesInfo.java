/*
 * Swing panel with a checkbox that switches a group of controls on and off: a directory picker,
 * include and exclude pattern fields and a subdirectory checkbox. Ticking the checkbox enables the
 * group through collectFilesInfoPanelEnabled, and unticking it also resets the chosen path and
 * clears both text fields. The Browse button opens a directory chooser and stores the absolute
 * path in infoFilesPath, which canExecute tests. Components are built by initGUI before any other
 * method reads them, and the panel returns itself as the command panel of HyperDebugRunCommand.
 */
package lanlenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PanelCollectFilesInfo extends JPanel implements HyperDebugRunCommand{
	
	private static final long serialVersionUID = 8989747645837712734L;
	/**
	 * Absolute path of the directory picked with Browse; it is an empty string until one is
	 * picked, and it becomes empty again after each disable.
	 */
	private String infoFilesPath;
	private JCheckBox chbxCollectFilesInfo;
	private JLabel lblInfoFilesDir;
	private JButton btnBrowseInfoFilesDir;
	private JLabel lblIncludeFiles;
	private JLabel lblExcludeFiles;
	private JCheckBox chbxIncludeSubdirectories;
	private JTextField txtExcludeInfoFiles;
	private JTextField txtIncludeInfoFiles;
	
	/**
	 * initGUI must run first because the two later calls dereference the fields it creates; in the
	 * other order they would throw NullPointerException. The final call leaves every control
	 * except the checkbox disabled.
	 */
	public PanelCollectFilesInfo() {
		initGUI();
		initCollectFilesInfoPanel();
		collectFilesInfoPanelEnabled(false);
	}
	
	public String getInfoFilesPath(){
		return infoFilesPath;
	}

	public String getIncludeInfoFiles() {
		return this.txtIncludeInfoFiles.getText();
	}
	
	public String getExcludeInfoFiles() {
		return this.txtExcludeInfoFiles.getText();
	}

	private void chbxCollectFilesInfoActionPerformed(ActionEvent evt) {
		collectFilesInfoPanelEnabled(chbxCollectFilesInfo.isSelected());
	}
	
	/**
	 * Restores the directory label to its prompt, since Browse overwrites it with the chosen path,
	 * and empties both pattern fields and the stored path.
	 */
	private void initCollectFilesInfoPanel() {
		lblInfoFilesDir.setText("Select info files directory");
		lblInfoFilesDir.setFont(Globals.LABELS_FONT);
		
		txtExcludeInfoFiles.setText("");
		
		txtIncludeInfoFiles.setText("");
		
		infoFilesPath = "";
	}
	
	/**
	 * Only disabling resets values; enabling keeps whatever is there, which after construction is
	 * the empty state. The collect checkbox itself is not touched, so it stays usable for turning
	 * the group back on. The reset does not clear the selection of chbxIncludeSubdirectories.
	 */
	public void collectFilesInfoPanelEnabled(boolean e) {
		if(!e) {
			initCollectFilesInfoPanel();
		}
		
		lblInfoFilesDir.setEnabled(e);
		txtExcludeInfoFiles.setEnabled(e);
		txtIncludeInfoFiles.setEnabled(e);
		btnBrowseInfoFilesDir.setEnabled(e);
		chbxIncludeSubdirectories.setEnabled(e);
		lblIncludeFiles.setEnabled(e);
		lblExcludeFiles.setEnabled(e);
	}
	
	
	private void initGUI() {
		// Absolute layout: every component gets fixed bounds, so moving or resizing one means
		// editing its setBounds numbers by hand.
		setLayout(null);
		
		lblInfoFilesDir = new JLabel();
		lblInfoFilesDir.setText("Select info files directory");
		lblInfoFilesDir.setFont(Globals.LABELS_FONT);
		// Starts disabled to match the unticked checkbox; the constructor applies the same state
		// again through collectFilesInfoPanelEnabled(false).
		lblInfoFilesDir.setEnabled(false);
		lblInfoFilesDir.setBounds(185, 15, 176, 14);
		add(lblInfoFilesDir);
		
		chbxCollectFilesInfo = new JCheckBox();
		chbxCollectFilesInfo.setText("Collect files info");
		chbxCollectFilesInfo.setFont(Globals.LABELS_FONT);
		chbxCollectFilesInfo.setBounds(24, 11, 134, 23);
		chbxCollectFilesInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chbxCollectFilesInfoActionPerformed(evt);
			}
		});
		add(chbxCollectFilesInfo);
		
		btnBrowseInfoFilesDir = new JButton();
		btnBrowseInfoFilesDir.setText("Browse");
		btnBrowseInfoFilesDir.setFont(Globals.LABELS_FONT);
		btnBrowseInfoFilesDir.setEnabled(false);
		btnBrowseInfoFilesDir.setBounds(357, 11, 81, 23);
		btnBrowseInfoFilesDir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnBrowseInfoFilesDirActionPerformed(evt);
			}
		});
		add(btnBrowseInfoFilesDir);
		
		txtIncludeInfoFiles = new JTextField();
		txtIncludeInfoFiles.setText("");
		txtIncludeInfoFiles.setFont(Globals.LABELS_FONT);
		txtIncludeInfoFiles.setEnabled(false);
		txtIncludeInfoFiles.setBounds(185, 40, 253, 25);
		add(txtIncludeInfoFiles);
		
		txtExcludeInfoFiles = new JTextField();
		txtExcludeInfoFiles.setText("");
		txtExcludeInfoFiles.setFont(Globals.LABELS_FONT);
		txtExcludeInfoFiles.setEnabled(false);
		txtExcludeInfoFiles.setBounds(185, 66, 253, 25);
		add(txtExcludeInfoFiles);
		
		lblExcludeFiles = new JLabel();
		lblExcludeFiles.setText("Exclude files:");
		lblExcludeFiles.setHorizontalAlignment(SwingConstants.RIGHT);
		lblExcludeFiles.setFont(Globals.LABELS_FONT);
		lblExcludeFiles.setEnabled(false);
		lblExcludeFiles.setBounds(10, 69, 169, 14);
		add(lblExcludeFiles);
		
		lblIncludeFiles = new JLabel();
		lblIncludeFiles.setText("Include files:");
		lblIncludeFiles.setHorizontalAlignment(SwingConstants.RIGHT);
		lblIncludeFiles.setFont(Globals.LABELS_FONT);
		lblIncludeFiles.setEnabled(false);
		lblIncludeFiles.setBounds(10, 43, 169, 14);
		add(lblIncludeFiles);
		
		chbxIncludeSubdirectories = new JCheckBox();
		chbxIncludeSubdirectories.setText("Include subdirectories");
		chbxIncludeSubdirectories.setHorizontalTextPosition(SwingConstants.RIGHT);
		chbxIncludeSubdirectories.setHorizontalAlignment(SwingConstants.RIGHT);
		chbxIncludeSubdirectories.setFont(Globals.LABELS_FONT);
		chbxIncludeSubdirectories.setEnabled(false);
		chbxIncludeSubdirectories.setBounds(82, 96, 160, 23);
		add(chbxIncludeSubdirectories);
	}
	
	private void btnBrowseInfoFilesDirActionPerformed(ActionEvent evt) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setApproveButtonText("Select");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		
		// A cancelled dialog leaves the previous path and label as they were.
		if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			// Only an existing directory replaces the stored path, and the label then shows the
			// full path instead of the prompt.
			if(f.exists()) {
				this.infoFilesPath = f.getAbsolutePath();
				lblInfoFilesDir.setText(infoFilesPath);
			}
		}
	}

	/**
	 * Hides only the checkbox and leaves the enabled state of the controls as it is, so a caller
	 * that hides it must enable the group itself before it can be used.
	 */
	public void checkBoxVisible(boolean v) {
		chbxCollectFilesInfo.setVisible(v);
	}
	
	@Override
	public String runCommand() {
		return null;
	}

	@Override
	public boolean canExecute() {
		// True only after a directory has been chosen with Browse, because infoFilesPath is reset
		// to an empty string on construction and on every disable.
		return !Globals.isNullOrEmpty(infoFilesPath);
	}

	@Override
	public JPanel getCommandPanel() {
		// Returns the panel itself so the caller can place it as the command's UI.
		return this;
	}
}
