/*
 * Renders each tree node by filling one shared MethodRendererPanel from the node's Pair and
 * returning it inside a new transparent wrapper. It prefers the summed call data that DataLoader
 * maps from the Pair's record, and splits that method string into package and name. When that
 * entry or the main detailed log is missing, it splits the record's own called-method string
 * instead.
 */
package lanlenor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MethodsCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -46448496280020509L;
	/**
	 * One panel is reused for every row, so each call must overwrite every field it shows.
	 */
	private MethodRendererPanel pnlMain;

	MethodsCellRenderer() {

		pnlMain = new MethodRendererPanel();
		// The red background lasts only until the first node is drawn, because select and deselect
		// repaint the card.
		pnlMain.setBackground(Color.RED);
	}

	/**
	 * All three size queries report the card's preferred size, so the tree lays out every row at
	 * 600 by 80.
	 */
	@Override
	public Dimension getPreferredSize() {

		return pnlMain.getPreferredSize();
	}
	
	@Override
	public Dimension getMinimumSize() {

		return pnlMain.getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {

		return pnlMain.getPreferredSize();
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		if (value != null && value instanceof DefaultMutableTreeNode) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			// The node's user object must be a Pair; any other type fails this cast.
			Pair p = (Pair) node.getUserObject();
			
			String pn = null;
			String nameOnly = null;
			DataLoader loader = DataLoader.getInstance();
			TracedCallsSum tcs = loader.getTcrToTcs().get(p.tcr);
			
			if(tcs == null || loader.getMainDetailedLog() == null)
			{
				// Example: "a.b.C.m(int)" is cut at the first "(" to "a.b.C.m", then at the last
				// dot, giving package "a.b.C" and name "m(int)".
				if(p.tcr.getCalledMethod().contains("("))
				{
					pn = p.tcr.getCalledMethod().substring(0, p.tcr.getCalledMethod().indexOf("("));
					pn = pn.substring(0, pn.lastIndexOf("."));
					nameOnly = p.tcr.getCalledMethod().substring(pn.length() + 1);
				}
				else
				{
					pn = p.tcr.getCalledMethod().substring(0, p.tcr.getCalledMethod().lastIndexOf("."));
					nameOnly = p.tcr.getCalledMethod().substring(pn.length() + 1);
				}
				
				if(selected)
					pnlMain.select();
				else
					pnlMain.deselect();
				
				pnlMain.setCalledMethod(" " + nameOnly + " ");
				pnlMain.setPackage(pn);
				pnlMain.setNumberOfCalls(p.numberOfCalls);
				pnlMain.setRecursionIconVisible(p.tcr.getIsRecursive());
			}
			else
			{
				// Example: "a.b.C.m" splits at its last dot into package "a.b.C" and name "m".
				if(!tcs.getCalledMethod().contains("(")) // called method without a parameter list
				{
					pn = tcs.getCalledMethod().substring(0, tcs.getCalledMethod().lastIndexOf("."));
					nameOnly = tcs.getCalledMethod().substring(pn.length() + 1);
				}
				else
				{
					// Here the name keeps the stored text only up to the last "(". The sum's
					// parameters, or nothing when they are null, are appended before ")". For
					// example, "a.b.C.m(x)" with parameters "int" shows as "m(int)".
					pn = tcs.getCalledMethod().substring(0, tcs.getCalledMethod().lastIndexOf("("));
					pn = pn.substring(0, pn.lastIndexOf("."));
					nameOnly = tcs.getCalledMethod().substring(tcs.getCalledMethod().indexOf(pn) + pn.length() + 1, tcs.getCalledMethod().lastIndexOf("(") + 1);
					nameOnly += ((tcs.getParameters() == null)? "" : tcs.getParameters()) + ")";
				}
				
				if(selected)
					pnlMain.select();
				else
					pnlMain.deselect();
				
				pnlMain.setCalledMethod(" " + nameOnly + " ");
				pnlMain.setPackage(pn);
				pnlMain.setNumberOfCalls(p.numberOfCalls);
				pnlMain.setRecursionIconVisible(p.tcr.getIsRecursive());
			}
		}
		
		// The wrapper gets a fully transparent background and a 5-pixel top margin, which leaves a
		// visible gap between consecutive cards.
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.setBackground(new Color(0, 0, 0, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		panel.add(pnlMain);
		
		return panel;
	}
}
