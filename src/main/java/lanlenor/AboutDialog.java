package lanlenor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

// An "About" dialog for program's introduction and version info.
public class AboutDialog extends JDialog {
	private static final long serialVersionUID = -3651008930704179129L;
	/**
	 * Created at field initialisation, before either constructor runs init, so init can configure
	 * and fill it.
	 */
	private final JPanel contentPanel = new JPanel();

	public AboutDialog(JFrame owner) {
		// The super call must come first; init then builds the components on the owned dialog.
		super(owner);
		this.init();
	}
	
	public AboutDialog() {
		this.init();
	}
	
	private void init() {
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(AboutDialog.class.getResource("/lanlenor/images/buggy2_32.png")));
		// The size is fixed rather than packed, so every row below has to fit within 450x300.
		setBounds(100, 100, 450, 300);
		setTitle("About Northwind HyperDebug");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		JPanel pnlHeader = new JPanel();
		contentPanel.add(pnlHeader, BorderLayout.NORTH);
		// The horizontal box places the header label from the left edge.
		pnlHeader.setLayout(new BoxLayout(pnlHeader, BoxLayout.X_AXIS));
		
		// Add app icon and title
		JLabel lblHyperdebug = new JLabel("HyperDebug");
		lblHyperdebug.setBorder(new EmptyBorder(0, 20, 0, 0));
		lblHyperdebug.setHorizontalAlignment(SwingConstants.LEFT);
		lblHyperdebug.setIcon(new ImageIcon(AboutDialog.class.getResource("/lanlenor/images/buggy2_32.png")));
		lblHyperdebug.setFont(new Font("Arial", Font.PLAIN, 25));
		pnlHeader.add(lblHyperdebug);
		
		// Every link row uses d as both its minimum and maximum size. This stops the vertical
		// BoxLayout from stretching the rows, so each stays 15 px high. The 11 pt font f is shared
		// by the labels and link buttons so their text matches.
		Dimension d = new Dimension(400, 15);
		Font f = new Font("Arial", Font.PLAIN, 11);
		
		// Add version and the company name
		JPanel pnlMain = new JPanel();
		contentPanel.add(pnlMain, BorderLayout.CENTER);
		pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.Y_AXIS));
		JLabel lblMindfusion = new JLabel("Northwind HyperDebug version 1.0.0");
		lblMindfusion.setFont(f);
		lblMindfusion.setBorder(new EmptyBorder(10, 10, 0, 0));
		pnlMain.add(lblMindfusion);
		JLabel lbl2 = new JLabel("\u00a9 2019 Northwind LLC.");
		lbl2.setFont(f);
		lbl2.setBorder(new EmptyBorder(5, 10, 5, 0));
		pnlMain.add(lbl2);
		JSeparator separator = new JSeparator();
		// Minimum and maximum heights of 2 px stop BoxLayout from handing spare height to the
		// separator. The 1000 px maximum width lets it span the panel.
		separator.setMinimumSize(new Dimension(0, 2));
		separator.setMaximumSize(new Dimension(1000, 2));
		pnlMain.add(separator);
		
		// Add links
		JPanel pnlLinks = new JPanel();
		pnlLinks.setLayout(new BoxLayout(pnlLinks, BoxLayout.Y_AXIS));
		// The 10 px left inset lines the link rows up with the 10 px left border of the version
		// labels.
		pnlLinks.setBorder(new EmptyBorder(10, 10, 0, 0));
		
		// Purchase license link
		JPanel pnlLink1 = new JPanel();
		// A Y_AXIS BoxLayout aligns children by alignmentX, so every row uses LEFT_ALIGNMENT to
		// keep the same left edge.
		pnlLink1.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlLink1.setMaximumSize(d);
		pnlLink1.setMinimumSize(d);
		FlowLayout fl_pnlLink1 = new FlowLayout();
		// Zero gaps keep the label and button flush. Baseline alignment lines up their text
		// despite the label's padding.
		fl_pnlLink1.setVgap(0);
		fl_pnlLink1.setHgap(0);
		fl_pnlLink1.setAlignOnBaseline(true);
		fl_pnlLink1.setAlignment(FlowLayout.LEFT);
		pnlLink1.setLayout(fl_pnlLink1);
		// The trailing &nbsp; keeps a visible space before the link, since HTML drops trailing
		// plain spaces. The 5px bottom padding matches the other link rows.
		JLabel lbl3 = new JLabel("<html><body><p style=\"padding-bottom: 5px;\">Free for non-commercial use. "
				+ "To purchase license, go&nbsp;</p></body></html>");
		lbl3.setFont(f);
		LinkButton btn3 = new LinkButton("here", "https://northwind.example/buy-java-trace-tool.html");
		btn3.setFont(f);
		pnlLink1.add(lbl3);
		pnlLink1.add(btn3);
		
		// Activate license link
		JPanel pnlLink2 = new JPanel();
		FlowLayout fl_pnlLink2 = new FlowLayout();
		fl_pnlLink2.setVgap(0);
		fl_pnlLink2.setHgap(0);
		fl_pnlLink2.setAlignOnBaseline(true);
		fl_pnlLink2.setAlignment(FlowLayout.LEFT);
		pnlLink2.setLayout(fl_pnlLink2);
		pnlLink2.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlLink2.setMaximumSize(d);
		pnlLink2.setMinimumSize(d);
		JLabel lbl4 = new JLabel("<html><body><p style=\"padding-bottom: 5px;\">"
				+ "To activate the application with an existing key, go&nbsp;</p></body></html>");
		lbl4.setFont(f);
		// No target string is given; the click is handled by the mouse listener added below.
		LinkButton btn4 = new LinkButton("here", null);
		btn4.setFont(f);
		btn4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// If not yet activated, this fires the main frame's license action with a
				// synthetic event sourced from this dialog (id 0, empty command).
				// Globals.mainFrame must already be set when the link is clicked.
				if(!Globals.isActivated) {
					Globals.mainFrame.moLicenseActionPerformed(new ActionEvent(AboutDialog.this,0,""));
				} else {
					JOptionPane.showMessageDialog(AboutDialog.this, "This software is already activated!",
							"Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		pnlLink2.add(lbl4);
		pnlLink2.add(btn4);
		
		// Site links
		JPanel pnlLink3 = new JPanel();
		FlowLayout fl_pnlLink3 = new FlowLayout();
		fl_pnlLink3.setVgap(0);
		fl_pnlLink3.setHgap(0);
		fl_pnlLink3.setAlignOnBaseline(true);
		fl_pnlLink3.setAlignment(FlowLayout.LEFT);
		pnlLink3.setLayout(fl_pnlLink3);
		pnlLink3.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlLink3.setMaximumSize(d);
		pnlLink3.setMinimumSize(d);
		// This row holds only text; its sentence continues in the next row, which carries the
		// website link.
		JLabel lbl5 = new JLabel("<html><body><p style=\"padding-bottom: 5px;\">"
				+ "For more information about other Northwind products and services,</p></body></html>");
		lbl5.setFont(f);
		pnlLink3.add(lbl5);
		
		JPanel pnlLink4 = new JPanel();
		FlowLayout fl_pnlLink4 = new FlowLayout();
		fl_pnlLink4.setVgap(0);
		fl_pnlLink4.setHgap(0);
		fl_pnlLink4.setAlignOnBaseline(true);
		fl_pnlLink4.setAlignment(FlowLayout.LEFT);
		pnlLink4.setLayout(fl_pnlLink4);
		pnlLink4.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnlLink4.setMaximumSize(d);
		pnlLink4.setMinimumSize(d);
		JLabel lbl6 = new JLabel("<html><body><p style=\"padding-bottom: 5px;\">visit our website:</p></body></html>");
		lbl6.setFont(f);
		LinkButton btn6 = new LinkButton("https://northwind.example", "https://northwind.example");
		btn6.setFont(f);
		pnlLink4.add(lbl6);
		pnlLink4.add(btn6);
		
		// Rows are stacked top to bottom in the order they are added.
		pnlLinks.add(pnlLink1);
		pnlLinks.add(pnlLink2);
		pnlLinks.add(pnlLink3);
		pnlLinks.add(pnlLink4);
		
		pnlMain.add(pnlLinks);

		// Panel containing only the OK button
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton okButton = new JButton("OK");
		// Equal preferred, minimum and maximum sizes fix the button at 80x23.
		okButton.setPreferredSize(new Dimension(80, 23));
		okButton.setMinimumSize(new Dimension(80, 23));
		okButton.setMaximumSize(new Dimension(80, 23));
		okButton.addActionListener(e -> this.dispose());
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// As the default button, OK fires when Enter is pressed in the dialog.
		getRootPane().setDefaultButton(okButton);
		// WHEN_IN_FOCUSED_WINDOW lets Escape dispose the dialog whichever component has focus.
		getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
