/*
 * Internal frame that creates one button of its own and exposes it through getActionButton.
 */
package lanlenor;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

/**
 * A JInternalFrame that holds an action button
 */

class InternalFrameWithButton extends JInternalFrame {
    private static final long serialVersionUID = -4007982515096182136L;
    /**
     * Nothing here adds the button to the frame's content, so callers must place and configure it
     * themselves.
     */
    private JButton btnAction = new JButton();

    public JButton getActionButton() {
        return btnAction;
    }

    public InternalFrameWithButton() {
        super();
    }

    public InternalFrameWithButton(String title) {
        super(title);
    }

}
