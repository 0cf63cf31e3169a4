/*
 * Builds a search bar laid out as one left-aligned row: a prompt label, a 20-column text field,
 * Find next and Find previous buttons, and a message label. The panel holds no search logic of its
 * own. A caller reads the query with getTextToSearch, hooks its own handlers onto the buttons and
 * the field's document, and reports results back through setMessageText and the enable setters.
 * Every widget is created in the constructor, so each accessor works as soon as the panel exists.
 */
package lanlenor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.DocumentListener;

public class SearchPanel extends javax.swing.JPanel {

    /**
     * Creates new form SearchPanel
     */
    public SearchPanel() {
        initComponents();
    }

    private javax.swing.JPanel pnlLeft;
    private javax.swing.JLabel lblText;
    private javax.swing.JTextField txtText;
    private javax.swing.JButton btnFindNext;
    private javax.swing.JButton btnFindPrevious;
    private javax.swing.JLabel lblSearchMessage;

    @SuppressWarnings("unchecked")
    private void initComponents() {
        pnlLeft = new javax.swing.JPanel();
        // FlowLayout places the children in the order they are added, so the on-screen order
        // follows the add calls below.
        pnlLeft.setLayout(new FlowLayout());
        lblText = new javax.swing.JLabel("Search:");
        lblText.setFont(Globals.LABELS_FONT);
        txtText = new javax.swing.JTextField(20);
        
        pnlLeft.add(lblText);
        pnlLeft.add(txtText);

        btnFindNext = new javax.swing.JButton("Find next");
        btnFindNext.setFont(Globals.LABELS_FONT);
        
        btnFindPrevious = new javax.swing.JButton("Find previous");
        btnFindPrevious.setFont(Globals.LABELS_FONT);       

        pnlLeft.add(btnFindNext);
        pnlLeft.add(btnFindPrevious);
        
        lblSearchMessage = new javax.swing.JLabel();
        lblSearchMessage.setFont(Globals.LABELS_FONT);
        pnlLeft.add(lblSearchMessage);
        
        setLayout(new BorderLayout());
        // Placing the row at WEST keeps it at its preferred width against the left edge instead of
        // stretching it across the whole panel.
        add(pnlLeft, BorderLayout.WEST);
        
        
    }
        
    public JButton getFindNextButton() {
        return btnFindNext;
    }
    
    public String getTextToSearch() {
        return txtText.getText();
    }    
    
    public void setMessageText(String message) {
        lblSearchMessage.setText(message);
    }
    
    public void addButtonNextActionListener(ActionListener l) {
        btnFindNext.addActionListener(l);
    }

    public void addButtonPreviousActionListener(ActionListener l) {
        btnFindPrevious.addActionListener(l);
    } 
    
    public void removeButtonNextActionListener(ActionListener l) {
        btnFindNext.removeActionListener(l);
    }

    public void removeButtonPreviousActionListener(ActionListener l) {
        btnFindPrevious.removeActionListener(l);
    } 
    
    /**
     * The listener fires on every insert or removal in the field's document, so a caller can react
     * to each keystroke rather than waiting for a button press.
     */
    public void addSearchTextListener(DocumentListener l) {
        txtText.getDocument().addDocumentListener(l);
    }

    public void setNextButtonEnabled(boolean value) {
        btnFindNext.setEnabled(value);
    }
    
    public void setPreviousButtonEnabled(boolean value) {
        btnFindPrevious.setEnabled(value);
    }

    private static final long serialVersionUID = -580270409780649659L;
}
