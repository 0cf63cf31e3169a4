/*
 * Shows a small borderless, always-on-top utility window with an icon, a status title and a
 * progress bar that paints its own percentage text. The frame never updates progress itself.
 * Callers drive it through getProgressBar and setTitleSplash. Closing it ends the application,
 * since the default close operation is EXIT_ON_CLOSE.
 */
package lanlenor;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

public class SplashFrame extends javax.swing.JFrame {

    public SplashFrame() {
        // The preferred, minimum and maximum sizes are all 320 by 80, and pack sizes a window to
        // its preferred size, so the frame settles at 320 by 80.
        this.setPreferredSize(new java.awt.Dimension(320, 80));
        this.setMinimumSize(new java.awt.Dimension(320, 80));
        this.setMaximumSize(new java.awt.Dimension(320, 80));
        this.setBounds(new java.awt.Rectangle(0, 0, 32, 80));
        
        initComponents();
    }
    
    public JProgressBar getProgressBar() {
        return progressBar;
    }
    
    public void setTitleSplash(String Text) {
        lblTitle.setText(Text);        
        // Each call also sets a one-pixel dark gray border on the root pane, because the
        // undecorated window has no frame edge of its own. invalidate and repaint then redraw the
        // window with the new text.
        getRootPane().setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.DARK_GRAY));        
        invalidate();
        repaint();
    }
    
    @SuppressWarnings("unchecked")                          
    private void initComponents() {
        lblIcon = new javax.swing.JLabel();
        lblIcon.setBackground(Color.WHITE);
        lblTitle = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setAlwaysOnTop(true);
        setAutoRequestFocus(false);
        setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        // setUndecorated only works before the frame becomes displayable, which is why it runs
        // inside initComponents from the constructor and not after the window is shown.
        setUndecorated(true);
        setResizable(false);
        setType(java.awt.Window.Type.UTILITY);

        // getResource returns null when the image is not on the classpath, and the icon can't be
        // built from null, so this path must stay among the packaged resources.
        lblIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lanlenor/images/csv-ico-7.jpg"))); // NOI18N
        getContentPane().add(lblIcon, java.awt.BorderLayout.LINE_START);

        lblTitle.setBackground(new java.awt.Color(255, 255, 255));
        lblTitle.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
        lblTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblTitle.setLabelFor(lblTitle);
        lblTitle.setText(" Loading ....");
        lblTitle.setOpaque(true);
        getContentPane().add(lblTitle, java.awt.BorderLayout.CENTER);
        
        pnlProgressBar = new javax.swing.JPanel();
        getContentPane().add(pnlProgressBar, java.awt.BorderLayout.SOUTH);
        pnlProgressBar.setLayout(new BorderLayout(0,0)); 
        
        progressBar = new javax.swing.JProgressBar();
        progressBar.setStringPainted(true);
        pnlProgressBar.add(progressBar);
        
        pack();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JLabel lblIcon;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JPanel pnlProgressBar;
    // End of variables declaration                   

    private static final long serialVersionUID = -7854808120901453786L;
}
