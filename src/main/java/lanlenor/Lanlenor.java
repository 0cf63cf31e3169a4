/*
 * Starts the program on the Swing event thread: builds the main window, makes it the shared main
 * frame, loads the licence, and shows it centred.
 */
package lanlenor;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * The program's start: opens the main window.
 */
public class Lanlenor {

	public static void main(String[] args) {
		EventQueue.invokeLater(() -> {
			MainFrame frame = new MainFrame();
			Globals.mainFrame = frame;
			frame.loadLicense();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Sizes the window to 1200 by 800, or to the screen when the screen is smaller.
			frame.setSize(Math.min(1200, screen.width), Math.min(800, screen.height));
			putWindowInCenter(frame);
			frame.setVisible(true);
		});
	}

	public static void putWindowInCenter(Window w) {
		w.setLocationRelativeTo(null);
	}
}
