/*
 * Swing panel that collects a list of directories and turns it into a collect-permissions command.
 * A checkbox enables the list and its + and - buttons: + appends the absolute path of a chosen
 * directory, - removes the selected entries, and unticking empties the list. Each add, and each
 * remove that had a selection, notifies registered FileListChangedListener objects with the new
 * list size. getDirectories joins the entries into one comma-separated string, which canExecute
 * checks and runCommand passes to HyperDebugCommands.collectPermissions.
 */
package lanlenor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;

public class PanelCollectPermissions extends JPanel implements HyperDebugRunCommand{
	
	private static final long serialVersionUID = 628961353207893405L;
	private JCheckBox chbxCollectPermissions;
	private JList<String> lstPermissions;
	private JButton btnAdd;
	private JButton btnRemove;
	private JLabel lblDescription;
	
	/**
	 * Holds the FileListChangedListener registrations. It is created in the constructor before
	 * initGUI so that the button handlers can fire events.
	 */
	private EventListenerList events;
	public void addFileListChangedEventListener(FileListChangedListener e) { events.add(FileListChangedListener.class, e); }
	public void removeFileListChangedEventListener(FileListChangedListener e) { events.remove(FileListChangedListener.class, e);  }
	private void fireFileListChanged() { 
		// getListenerList returns class/listener pairs flattened into one array, so a class match
		// at index i means its listener sits at i + 1. Each listener receives its own event
		// carrying the current number of entries.
		Object[] listeners = events.getListenerList();
		for(int i = 0; i < listeners.length; i++){ 
			if (listeners[i].equals(FileListChangedListener.class)) { 
				((FileListChangedListener)listeners[i + 1]).fileListChanged(new FileListChangedEvent(this, lstPermissions.getModel().getSize())); 
			} 
		}
	}
	
	public PanelCollectPermissions() {
		events = new EventListenerList();
		
		initGUI();
		collectPermissionsPanelEnabled(false);
	}
	
	private void initGUI() {
		setLayout(null);
		// Fixed size of 379 by 174; the children use absolute bounds inside it.
		setBounds(0, 0, 379, 174);
		
		lblDescription = new JLabel("Select directories");
		// Has the same bounds as the checkbox; checkBoxVisible shows one or the other in that
		// spot.
		lblDescription.setVisible(false);
		lblDescription.setBounds(6, 7, 151, 23);
		lblDescription.setFont(Globals.LABELS_FONT);
		add(lblDescription);
		
		btnAdd = new JButton("+");
		btnAdd.setFont(Globals.LABELS_FONT);
		btnAdd.setEnabled(false);
		btnAdd.setBounds(326, 69, 45, 23);
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setApproveButtonText("Select");
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setAcceptAllFileFilterUsed(false);
				if(fileChooser.showOpenDialog(PanelCollectPermissions.this) == JFileChooser.APPROVE_OPTION) {
					File f = fileChooser.getSelectedFile();
					// Duplicates are not filtered, so choosing the same directory twice adds two
					// entries and fires two events.
					if(f.exists()) {
						((DefaultListModel<String>)lstPermissions.getModel()).addElement(f.getAbsolutePath());
						
						fireFileListChanged();
					}
				}
			}
		});
		add(btnAdd);
		
		btnRemove = new JButton("-");
		btnRemove.setFont(Globals.LABELS_FONT);
		btnRemove.setEnabled(false);
		btnRemove.setBounds(326, 104, 45, 23);
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The count is taken before removal so that listeners are notified only when
				// something was actually selected.
				int selected = lstPermissions.getSelectedValuesList().size();
				// removeElement drops the first matching string, so when entries are duplicated
				// each selected value removes one occurrence.
				lstPermissions.getSelectedValuesList().forEach(s -> ((DefaultListModel<String>)lstPermissions.getModel()).removeElement(s));
				
				if(selected > 0) {
					fireFileListChanged();
				}
			}
		});
		add(btnRemove);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(6, 31, 318, 130);
		add(scrollPane);
		
		lstPermissions = new JList<>();
		lstPermissions.setEnabled(false);
		lstPermissions.setFont(Globals.LABELS_FONT);
		lstPermissions.setModel(new DefaultListModel<String>());
		scrollPane.setViewportView(lstPermissions);
		
		chbxCollectPermissions = new JCheckBox("Collect permissions");
		chbxCollectPermissions.setFont(Globals.LABELS_FONT);
		chbxCollectPermissions.setBounds(6, 7, 151, 23);
		chbxCollectPermissions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				collectPermissionsPanelEnabled(chbxCollectPermissions.isSelected());
			}
		});
		add(chbxCollectPermissions);
	}
	
	/**
	 * Swaps the checkbox for the descriptive label; the list is still usable only after
	 * collectPermissionsPanelEnabled(true).
	 */
	public void checkBoxVisible(boolean v) {
		chbxCollectPermissions.setVisible(v);
		lblDescription.setVisible(!v);
	}

	public void collectPermissionsPanelEnabled(boolean e) {
		// Disabling clears the list, and no FileListChangedEvent is fired for this clear.
		if(!e){
			cleanPermissionsList();
		}
		lstPermissions.setEnabled(e);
		btnAdd.setEnabled(e);
		btnRemove.setEnabled(e);
	}
	
	private void cleanPermissionsList() {
		((DefaultListModel<String>)lstPermissions.getModel()).removeAllElements();;
	}
	
	/**
	 * Backslashes become forward slashes, paths that contain a space are wrapped in double quotes,
	 * and the entries are joined with commas. For entries C:\My Dir and D:\x the result is "C:/My
	 * Dir",D:/x. An empty list returns null, not an empty string.
	 */
	public String getDirectories(){
		StringBuilder builder = new StringBuilder();
		Object[] elements = ((DefaultListModel<String>)lstPermissions.getModel()).toArray();
		if((elements != null) && (elements.length >= 1)){
			int index = 0;
			for(Object element: elements){
				String path = element.toString().replace("\\", "/");
				
				// Add \" quote to string if contains a whitespace
				if(path.contains(" ")){ path = "\"" + path + "\"";}
				
				builder.append(path);
				// The comma goes only between entries, so the last entry has no separator after
				// it.
				if(index != elements.length - 1){
					builder.append(",");
				}
				index++;
			}
			return builder.toString();
		}else{
			return null;
		}
	}
	
	@Override
	public String runCommand() {
		return HyperDebugCommands.collectPermissions(getDirectories());
	}

	@Override
	public boolean canExecute() {
		// False for an empty list, because getDirectories then returns null.
		return !Globals.isNullOrEmpty(getDirectories());
	}

	@Override
	public JPanel getCommandPanel() {
		return this;
	}
}
