/*
 * Builds a fixed 600 by 80 pixel card for one traced method, with three stacked rows: method and
 * recursion icons beside the package text, then a bold "Method:" row, then a bold "Calls:" row.
 * Callers fill the card through the setters and switch its highlight with select and deselect,
 * which repaint the two lower rows and the card itself. The package row keeps its own background
 * in both states.
 */
package lanlenor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MethodRendererPanel extends JPanel {

	private static final long serialVersionUID = 7742075896850454798L;
	
	private Font font;
	private JLabel lblMethodIcon;
	private JLabel lblRecursionIcon; 
	private JLabel lblCalledMethod;
	private JLabel txtCalledMethodValue;
	private JLabel lblNumberOfCalls;
	private JLabel lblNumberOfCallsValue;
	private JLabel lblPackage;
	private JPanel pnlPackage;
	private JPanel pnlMethod;
	private JPanel pnlNumberOfCalls;
	
	/**
	 * Width also sets the truncation limit in setCalledMethod: 600 - 50 = 550 pixels, less the
	 * "Method:" label.
	 */
	private final int width = 600;
	private final int height = 80;

	/**
	 * Highlights the card in the shared selection colour; deselect restores white.
	 */
	void select()
	{
		changeLabelsColor(Globals.SELECTION_COLOR);
	}
	
	void deselect()
	{
		changeLabelsColor(Color.WHITE);		
	}
	
	/**
	 * Each label is made opaque, because a JLabel paints its background only when it is opaque.
	 * Without that, only the panels behind the text would change colour. pnlPackage is not
	 * recoloured here.
	 */
	private void changeLabelsColor(Color color)
	{
		lblCalledMethod.setBackground(color);
		lblCalledMethod.setOpaque(true);
		txtCalledMethodValue.setBackground(color);
		txtCalledMethodValue.setOpaque(true);
		lblNumberOfCalls.setBackground(color);
		lblNumberOfCalls.setOpaque(true);
		lblNumberOfCallsValue.setBackground(color);
		lblNumberOfCallsValue.setOpaque(true);
		
		pnlNumberOfCalls.setBackground(color);
		pnlMethod.setBackground(color);
		setBackground(color);
	}
	
	public void setMethodIconVisible(boolean value)
	{
		lblMethodIcon.setVisible(value);
	}

	public void setRecursionIconVisible(boolean value)
	{
		lblRecursionIcon.setVisible(value);
	}
	
	/**
	 * The value must be non-null, because the loop below reads its length. The early return
	 * compares against the displayed text. A value that was shortened on screen ends in "...", so
	 * it never matches and is measured again on each call.
	 */
	public void setCalledMethod(String value)
	{
		if(value != null && value.equals(txtCalledMethodValue.getText()))
			return;
		
		txtCalledMethodValue.setText(value);
		// Text wider than 550 pixels less the "Method:" label is cut, with "...", to what fits beside
		// the label; text that runs past the row would be wrapped out of sight.
		for(int end = value.length(); txtCalledMethodValue.getPreferredSize().getWidth()
				> width - 50 - lblCalledMethod.getPreferredSize().getWidth() && end > 0; end--)
		{
			txtCalledMethodValue.setText(value.substring(0, end) + "...");
		}
	}

	public void setNumberOfCalls(int value)
	{
		lblNumberOfCallsValue.setText(Integer.toString(value));
	}

	public void setPackage(String value)
	{
		lblPackage.setText(value);
	}
	
	/**
	 * Minimum, maximum and preferred sizes are all pinned, so the vertical BoxLayout and any
	 * enclosing container cannot stretch or shrink the card. The rows take 18 + 28 + 28 = 74 of
	 * its 80 pixels.
	 */
	public MethodRendererPanel()
	{
		this.font = new Font("Tahoma", Font.BOLD, 14);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS ));
		
		setBorder(BorderFactory.createLineBorder(Color.black, 1));
		
		Dimension size = new Dimension(width, height);
		setMinimumSize(size);
		setMaximumSize(size);
		setPreferredSize(size);
		setSize(size);
		setBounds(0, 0, width, height);
		
		pnlPackage = new JPanel();
		add(pnlPackage);
		pnlPackage.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		Dimension packageSize = new Dimension(width, 18);	
		pnlPackage.setMinimumSize(packageSize);
		pnlPackage.setMaximumSize(packageSize);
		pnlPackage.setPreferredSize(packageSize);
		
		lblMethodIcon = new JLabel("");
		lblMethodIcon.setVerticalAlignment(SwingConstants.BOTTOM);
		lblMethodIcon.setHorizontalTextPosition(SwingConstants.LEFT);
		lblMethodIcon.setHorizontalAlignment(SwingConstants.LEFT);
		// Both icons are loaded from the classpath under /lanlenor/images/.
		lblMethodIcon.setIcon(new ImageIcon(getClass().getResource("/lanlenor/images/circle_green_small.png")));
		pnlPackage.add(lblMethodIcon);
		
		lblRecursionIcon = new JLabel("");
		lblRecursionIcon.setIcon(new ImageIcon(getClass().getResource("/lanlenor/images/recursion_green_small.png")));
		// The recursion icon starts hidden and appears only after setRecursionIconVisible(true).
		lblRecursionIcon.setVisible(false);
		pnlPackage.add(lblRecursionIcon);
		
		lblPackage = new JLabel();
		pnlPackage.add(lblPackage);
		
		pnlMethod = new JPanel();
		Dimension methodSize = new Dimension(width, 28);
		pnlMethod.setMinimumSize(methodSize);
		pnlMethod.setMaximumSize(methodSize);		
		pnlMethod.setPreferredSize(methodSize);
		add(pnlMethod);
		pnlMethod.setBackground(Color.WHITE);
		
		pnlMethod.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		lblCalledMethod = new JLabel("Method:");
		lblCalledMethod.setBackground(Color.WHITE);
		lblCalledMethod.setFont(this.font);
		pnlMethod.add(lblCalledMethod);
		
		txtCalledMethodValue = new JLabel();
		txtCalledMethodValue.setBackground(Color.WHITE);
		txtCalledMethodValue.setFont(this.font);
		pnlMethod.add(txtCalledMethodValue);
	
		pnlNumberOfCalls = new JPanel();
		pnlNumberOfCalls.setBackground(Color.WHITE);
		Dimension callsSize = new Dimension(width, 28);
		pnlNumberOfCalls.setMinimumSize(callsSize);
		pnlNumberOfCalls.setMaximumSize(callsSize);
		pnlNumberOfCalls.setPreferredSize(callsSize);
		// The cast holds because a new JPanel starts with a FlowLayout; only its alignment is
		// changed, so its default gaps stay.
		FlowLayout flowLayout = (FlowLayout) pnlNumberOfCalls.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		add(pnlNumberOfCalls);
		
		lblNumberOfCalls = new JLabel("Calls:");
		lblNumberOfCalls.setFont(this.font);
		lblNumberOfCalls.setBackground(Color.WHITE);
		pnlNumberOfCalls.add(lblNumberOfCalls);
		
		lblNumberOfCallsValue = new JLabel("");
		lblNumberOfCallsValue.setFont(this.font);
		lblNumberOfCallsValue.setBackground(Color.WHITE);
		pnlNumberOfCalls.add(lblNumberOfCallsValue);
	}
}
