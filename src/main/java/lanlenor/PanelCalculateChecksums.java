/*
 * Command panel for computing checksums over a directory, laid out with absolute bounds. The
 * Browse button stores the chosen directory's absolute path, shows it and notifies FileListChanged
 * listeners. runCommand turns that path, plus any exclusion text, into a command string through
 * HyperDebugCommands, and canExecute allows it only once a path is set. This class adds no
 * listener to the checkbox, so the fields are enabled only through calculateChecksumsPanelEnabled.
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
import javax.swing.event.EventListenerList;

public class PanelCalculateChecksums extends JPanel implements HyperDebugRunCommand {

	private static final long serialVersionUID = -5857957490964074722L;
	
	/**
	 * Empty until a directory is chosen, and reset to empty whenever the panel is disabled.
	 */
	private String checksumsFilesPath;
	private JTextField txtExcludeChecksumsFiles;
	private JCheckBox chbxCalculateChecksums;
	private JButton btnChecksumsDir;
	private JLabel lblChecksumsDir;
	private JLabel lblExcludeChecksumsFiles;
	private JLabel lblDescription;
	private EventListenerList events;
	private boolean fileSelected;
	
	public void addFileListChangedEventListener(FileListChangedListener listener)
	{
		events.add(FileListChangedListener.class, listener);
	}
	
	public void removeFileListChangedEventListener(FileListChangedListener listener)
	{
		events.remove(FileListChangedListener.class, listener);
	}
	
	private void fireFileListChanged()
	{
        // The listener list alternates class and listener entries, so it is walked in steps of
        // two. Because the only caller sets fileSelected first, each event carries 1.
        Object[] listeners = events.getListenerList();
        for (int i=0; i<listeners.length; i+=2) 
        {
            if(listeners[i].equals(FileListChangedListener.class))
            	((FileListChangedListener) listeners[i+1]).fileListChanged(new FileListChangedEvent(this, fileSelected ? 1 : 0));           
        }   
	}
	
	/**
	 * The enabled state is set before the listener list exists. That order works only because
	 * disabling never fires events.
	 */
	public PanelCalculateChecksums()
	{
		super();
		
		initGUI();
		initChecksumsFilesPanel();
		calculateChecksumsPanelEnabled(false);
		events = new EventListenerList();
		fileSelected = false;
	}
	
	private void initChecksumsFilesPanel()
	{
		lblChecksumsDir.setText("Select files directory");
		lblChecksumsDir.setFont(Globals.LABELS_FONT);
		txtExcludeChecksumsFiles.setText("");
		checksumsFilesPath = "";
	}
	
	/**
	 * Disabling clears the chosen path and the exclusion text, so canExecute turns false until
	 * another directory is picked.
	 */
	public void calculateChecksumsPanelEnabled(boolean enabled)
	{
		if(!enabled)
			initChecksumsFilesPanel();
		
		lblChecksumsDir.setEnabled(enabled);
		txtExcludeChecksumsFiles.setEnabled(enabled);
		btnChecksumsDir.setEnabled(enabled);
		lblExcludeChecksumsFiles.setEnabled(enabled);
	}	
	
	public void checkBoxVisible(boolean visible)
	{
		chbxCalculateChecksums.setVisible(visible);
		// The checkbox and the plain description label share the same bounds, so exactly one of
		// them is shown.
		lblDescription.setVisible(!visible);
	}
	
	private void initGUI() 
	{		

			setLayout(null);
			
			lblDescription = new JLabel("Calculate checksums");
			lblDescription.setFont(Globals.LABELS_FONT);
			lblDescription.setVisible(false);
			lblDescription.setBounds(14, 7, 152, 23);
			add(lblDescription);
			
			lblChecksumsDir = new JLabel();
			lblChecksumsDir.setText("Select files directory");
			lblChecksumsDir.setFont(Globals.LABELS_FONT);
			lblChecksumsDir.setEnabled(false);
			lblChecksumsDir.setBounds(175, 11, 176, 14);
			add(lblChecksumsDir);
			
			chbxCalculateChecksums = new JCheckBox();
			chbxCalculateChecksums.setText("Calculate checksums");
			chbxCalculateChecksums.setFont(Globals.LABELS_FONT);
			chbxCalculateChecksums.setBounds(14, 7, 152, 23);
			add(chbxCalculateChecksums);
			
			lblExcludeChecksumsFiles = new JLabel();
			lblExcludeChecksumsFiles.setText("Exclude files:");
			lblExcludeChecksumsFiles.setHorizontalAlignment(SwingConstants.RIGHT);
			lblExcludeChecksumsFiles.setFont(Globals.LABELS_FONT);
			lblExcludeChecksumsFiles.setEnabled(false);
			lblExcludeChecksumsFiles.setBounds(0, 39, 165, 14);
			add(lblExcludeChecksumsFiles);
			
			txtExcludeChecksumsFiles = new JTextField();
			txtExcludeChecksumsFiles.setText("");
			txtExcludeChecksumsFiles.setFont(Globals.LABELS_FONT);
			txtExcludeChecksumsFiles.setEnabled(false);
			txtExcludeChecksumsFiles.setBounds(175, 36, 253, 25);
			add(txtExcludeChecksumsFiles);
			
			btnChecksumsDir = new JButton();
			btnChecksumsDir.setText("Browse");
			btnChecksumsDir.setFont(Globals.LABELS_FONT);
			btnChecksumsDir.setEnabled(false);
			btnChecksumsDir.setBounds(348, 7, 81, 23);
			btnChecksumsDir.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent evt) {

					btnChecksumsDirActionPerformed(evt);
				}
			});
			add(btnChecksumsDir);
	}
	
	/**
	 * If the dialog is cancelled or the picked directory no longer exists, the path and listeners
	 * are left untouched.
	 */
	private void btnChecksumsDirActionPerformed(ActionEvent evt)
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setApproveButtonText("Select");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		
		if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File f = fileChooser.getSelectedFile();
			
			if(f.exists())
			{
				checksumsFilesPath = f.getAbsolutePath();
				lblChecksumsDir.setText(checksumsFilesPath);
				fileSelected = true;
				fireFileListChanged();
			}
		}
	}

	@Override
	public String runCommand() {

		// A blank exclusion field selects the one-argument form; otherwise the text is passed on
		// as typed.
		if(Globals.isNullOrEmpty(txtExcludeChecksumsFiles.getText()))
			return HyperDebugCommands.calculateChecksums(checksumsFilesPath);
		else
		return HyperDebugCommands.calculateChecksums(checksumsFilesPath, txtExcludeChecksumsFiles.getText());
	}

	@Override
	public boolean canExecute()
	{
		return !Globals.isNullOrEmpty(checksumsFilesPath);
	}
	
	@Override
	public JPanel getCommandPanel() {

		return this;
	}
}
