/*
 * Swing panel that picks a checksums file and a directory and builds a show-differences command
 * from them. A checkbox enables the two label and Browse pairs; unticking resets both labels to
 * their prompts and both stored paths to empty strings. Each Browse handler stores an absolute
 * path and shows it in its label. canExecute requires both paths before runCommand passes them to
 * HyperDebugCommands.showDifferences, directory first.
 */
package lanlenor;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class PanelShowDifferences extends JPanel implements HyperDebugRunCommand{

	private static final long serialVersionUID = 2870082223512388941L;
	
	/**
	 * Absolute path of the chosen checksums file; it is empty until a file is chosen and again
	 * after each disable.
	 */
	private String diffDirChecksumsPath;
	private String diffDirPath;
	
	private JCheckBox chckbxShowDifferences;
	private JLabel lblSelectChecksumsFile;
	private JLabel lblSelectTheDirectory;
	private JButton btnBrowseChecksums;
	private JButton btnBrowseDir;
	
	/**
	 * initGUI has to create the components before initShowDifferencesPanel sets their text and
	 * fonts.
	 */
	public PanelShowDifferences() {
		initGUI();
		initShowDifferencesPanel();
		showDifferencesPanelEnabled(false);
	}
	
	public String getDiffDirChecksumsPath(){
		return diffDirChecksumsPath;
	}
	public String getDiffDirPath(){
		return diffDirPath;
	}
	
	public void showDifferencesPanelEnabled(boolean e) {
		if(!e){
			initShowDifferencesPanel();
		}

		lblSelectChecksumsFile.setEnabled(e);
		lblSelectTheDirectory.setEnabled(e);

		btnBrowseChecksums.setEnabled(e);
		btnBrowseDir.setEnabled(e);
	}
	
	/**
	 * The labels are reset to their prompts because Browse replaces their text with the chosen
	 * path.
	 */
	private void initShowDifferencesPanel() {
		lblSelectChecksumsFile.setText("Select checksums file");
		lblSelectChecksumsFile.setFont(Globals.LABELS_FONT);
		lblSelectTheDirectory.setText("Select the directory");
		lblSelectTheDirectory.setFont(Globals.LABELS_FONT);
		btnBrowseChecksums.setFont(Globals.LABELS_FONT);
		btnBrowseDir.setFont(Globals.LABELS_FONT);
		chckbxShowDifferences.setFont(Globals.LABELS_FONT);
		
		this.diffDirChecksumsPath = "";
		this.diffDirPath = "";
	}
	
	private void initGUI() {
		setLayout(null);

		chckbxShowDifferences = new JCheckBox("Show differences");
		chckbxShowDifferences.setFont(Globals.LABELS_FONT);
		chckbxShowDifferences.setBounds(6, 7, 161, 23);
		chckbxShowDifferences.addActionListener(e -> showDifferencesPanelEnabled(chckbxShowDifferences.isSelected()));
		add(chckbxShowDifferences);

		lblSelectChecksumsFile = new JLabel("Select checksums file");
		lblSelectChecksumsFile.setFont(Globals.LABELS_FONT);
		lblSelectChecksumsFile.setEnabled(false);
		lblSelectChecksumsFile.setBounds(173, 12, 207, 14);
		add(lblSelectChecksumsFile);

		lblSelectTheDirectory = new JLabel("Select the directory");
		lblSelectTheDirectory.setFont(Globals.LABELS_FONT);
		lblSelectTheDirectory.setEnabled(false);
		lblSelectTheDirectory.setBounds(173, 40, 207, 14);
		add(lblSelectTheDirectory);

		btnBrowseChecksums = new JButton("Browse");
		btnBrowseChecksums.setFont(Globals.LABELS_FONT);
		btnBrowseChecksums.setEnabled(false);
		btnBrowseChecksums.setBounds(401, 8, 81, 23);
		btnBrowseChecksums.addActionListener(e -> {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setApproveButtonText("Select");
			
			// Directories pass so the user can move through folders. Other files must end in .ini,
			// and the check is case-sensitive, so a file named Settings.INI is hidden. The default
			// all-files filter is still offered, because setAcceptAllFileFilterUsed(false) is not
			// called here.
			FileFilter ff = new FileFilter() {
				@Override
				public boolean accept(File f) {
					if(!f.isDirectory() && !f.getName().endsWith(".ini")){
						return false;
					}
					return true;
				}
				@Override
				public String getDescription() {
					return ".ini";
				}};
				
				fileChooser.setFileFilter(ff);
				
				// Cancelling keeps the previous path and label.
				if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					diffDirChecksumsPath = fileChooser.getSelectedFile().getAbsolutePath();
					lblSelectChecksumsFile.setText(diffDirChecksumsPath);
				}
		});
		add(btnBrowseChecksums);

		btnBrowseDir = new JButton("Browse");
		btnBrowseDir.setFont(Globals.LABELS_FONT);
		btnBrowseDir.setEnabled(false);
		btnBrowseDir.setBounds(401, 36, 81, 23);
		btnBrowseDir.addActionListener(e -> {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setApproveButtonText("Select");
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setAcceptAllFileFilterUsed(false);

			if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				// Only an existing directory replaces diffDirPath.
				if(f.exists()) {
					diffDirPath = f.getAbsolutePath();
					lblSelectTheDirectory.setText(diffDirPath);
				}
			}
		});
		add(btnBrowseDir);
	}
	
	public void checkBoxVisible(boolean v) {
		chckbxShowDifferences.setVisible(v);
	}
	
	@Override
	public String runCommand() {
		// The directory is the first argument and the checksums file the second.
		return HyperDebugCommands.showDifferences(diffDirPath, diffDirChecksumsPath);
	}
	
	@Override
	public boolean canExecute() {
		// Both paths must be set; either one alone keeps the command from running.
		return !Globals.isNullOrEmpty(diffDirPath) && !Globals.isNullOrEmpty(diffDirChecksumsPath);
	}

	@Override
	public JPanel getCommandPanel() {
		return this;
	}
}
