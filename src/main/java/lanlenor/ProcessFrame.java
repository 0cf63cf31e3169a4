/*
 * Small borderless window that stays on top while a process runs, with a warning that detaching or
 * terminating leaves only a partial log. It only lays out its controls: the Terminate and Detach
 * buttons are exposed through getters, so the code that owns the process attaches their listeners.
 * The window is fixed at 320 by 180 pixels, shows a wait cursor over its body and keeps the
 * default cursor on the buttons.
 */
package lanlenor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ProcessFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JButton btnTerminate;
	private JButton btnDetach;

	/**
	 * Create the frame.
	 */
	public ProcessFrame() {
		setBounds(0, 0, 320, 180);
		// Preferred, minimum and maximum sizes all equal the bounds, and together with
		// setResizable(false) they keep the window at 320 by 180.
		setPreferredSize(new Dimension(320, 180));
		setMinimumSize(new Dimension(320, 180));
		setMaximumSize(new Dimension(320, 180));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JPanel pnlButtons = new JPanel();
		// BorderLayout uses only the preferred height for the south region, so this fixes the
		// button strip at 50 pixels; the width of 10 has no effect there.
		pnlButtons.setPreferredSize(new Dimension(10, 50));
		pnlButtons.setMinimumSize(new Dimension(10, 50));
		pnlButtons.setAlignmentX(Component.RIGHT_ALIGNMENT);
		pnlButtons.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		contentPane.add(pnlButtons, BorderLayout.SOUTH);
		pnlButtons.setLayout(null);
		
		btnTerminate = new JButton("Terminate");
		// Overrides the wait cursor set on the frame so the buttons still look clickable.
		btnTerminate.setCursor(Cursor.getDefaultCursor());
		btnTerminate.setBounds(104, 11, 100, 23);
		pnlButtons.add(btnTerminate);
		
		btnDetach = new JButton("Detach");
		btnDetach.setCursor(Cursor.getDefaultCursor());
		btnDetach.setBounds(214, 11, 86, 23);
		pnlButtons.add(btnDetach);
		
		JPanel pnlMessage = new JPanel();
		contentPane.add(pnlMessage, BorderLayout.CENTER);
		pnlMessage.setLayout(null);
		
		JLabel lblProcessRunning = new JLabel("Process running...");
		lblProcessRunning.setBounds(10, 11, 153, 14);
		pnlMessage.add(lblProcessRunning);
		
		// HTML in the label makes the line break possible.
		JLabel lblMessage = new JLabel("<html><body>If you detach or terminate the process<br/>you will view only a partial log</body></html>");
		lblMessage.setBounds(10, 36, 290, 73);
		lblMessage.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
		pnlMessage.add(lblMessage);

		// Closing this window ends the whole application through System.exit.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		// The window appears on top without taking focus from the window the user is working in.
		setAutoRequestFocus(false);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setUndecorated(true);
		setResizable(false);
		setType(Window.Type.UTILITY);
	}
	
	public JButton getBtnDetach(){
		return btnDetach;
	}
	
	public JButton getBtnTerminate(){
		return btnTerminate;
	}
	
	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
	}
}
