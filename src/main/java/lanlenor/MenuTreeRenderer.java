/*
 * Renders menu tree cells with the default look, then greys out menu entries whose id the global
 * menu mask does not allow.
 */
package lanlenor;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the tree menu; entries the menu mask does not allow are drawn disabled.
 */
public class MenuTreeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Runs first so the label's text, icon and colours are set before the enabled state is
		// adjusted.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object o = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (o instanceof MainTreeMenuNodeObject) {
			// A cell is also disabled whenever the whole tree is.
			setEnabled(tree.isEnabled() && Globals.GetInstance().IsMenuAllowed(((MainTreeMenuNodeObject) o).getNodeId()));
		}
		return this;
	}
}
