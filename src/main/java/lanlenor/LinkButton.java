package lanlenor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * A button drawn as an underlined link. With a url, a click opens it in the browser when the
 * machine has one.
 */
public class LinkButton extends JButton {
	private static final long serialVersionUID = 1L;

	public LinkButton(String text, String url) {
		super("<html><u>" + text + "</u></html>");
		setForeground(Color.BLUE);
		setBorder(BorderFactory.createEmptyBorder());
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (url != null) {
			addActionListener(e -> browse(url));
		}
	}

	private static void browse(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception ex) {
			Logger.getLogger(LinkButton.class.getName()).log(Level.WARNING, "Can't open " + url, ex);
		}
	}
}
