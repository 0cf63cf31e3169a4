/*
 * Tree cell editor built on DefaultTreeCellEditor with a new MethodsCellRenderer. Its only
 * addition is a listener that prints a line to standard output when editing is cancelled or
 * stopped.
 */
package lanlenor;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class MethodsCellEditor extends DefaultTreeCellEditor {
	
	public MethodsCellEditor(JTree tree) {

		this(tree, new MethodsCellRenderer());
	}

	private MethodsCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {

		super(tree, renderer);
		addCellEditorListener(new CellEditorListener(){

			@Override
			public void editingCanceled(ChangeEvent e) {
				System.out.println("editing canceled");
			}

			@Override
			public void editingStopped(ChangeEvent e) {
				System.out.println("editing stopped");
			}
			
		});
	}
}
