/*
 * Starts the whole program through Lanlenor.main and drives the real MainFrame from the test
 * thread: menu items and file choosers are operated on the Swing event thread, and waitFor polls a
 * condition there every 50 ms for up to 15 s. Every test starts with an empty DataLoader, a menu
 * mask of 0x280 and a null Globals.mainFrame, and ends by disposing each open window. A log counts
 * as loaded once Globals.iSplFrame is null, menu bit 0x80 is allowed and Total Info lists an
 * expected method. The static helpers find, showing, waitFor and disposeWindows are
 * package-visible so that other tests can use them.
 */
package lanlenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.spreadsheet.WorkbookView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program through Lanlenor.main and opens logs through MainFrame.
 */
class StartTest {
	// main -> Cart.total -> Price.sum -> Price.sum (recursive); a second thread sends a mail.
	private static final String LOG = String.join("\n",
			"2024-06-01 09:00:00.000;\"main\";CallBegin;shop.App.main(java.lang.String[]);;;1;",
			"2024-06-01 09:00:00.010;\"main\";CallBegin;shop.Cart.total();shop.Cart@6d06d69c;;2;",
			"2024-06-01 09:00:00.011;\"main\";CallBegin;shop.Price.sum(int);;;3;",
			"2024-06-01 09:00:00.012;\"main\";CallBegin;shop.Price.sum(int);;;4;",
			"2024-06-01 09:00:00.012;\"main\";CallEnd;;;1;4;",
			"2024-06-01 09:00:00.011;\"main\";CallEnd;;;4;3;",
			"2024-06-01 09:00:00.010;\"main\";CallEnd;;;8;2;",
			"2024-06-01 09:00:00.020;\"pool-1-thread-1\";CallBegin;shop.Mailer.send(java.lang.String);shop.Mailer@7852e922;;5;",
			"2024-06-01 09:00:00.020;\"pool-1-thread-1\";CallEnd;;;15;5;",
			"2024-06-01 09:00:00.000;\"main\";CallEnd;;;40;1;") + "\n";

	@TempDir
	Path dir;

	private MainFrame frame;

	@BeforeEach
	void start() throws Exception {
		DataLoader.getInstance().clearAll();
		Globals.GetInstance().setMenuAllowanceMask(0x280);
		// Clearing the field means the wait below can only succeed on the frame this start
		// creates, not one left over from an earlier test.
		Globals.mainFrame = null;
		Lanlenor.main(new String[0]);
		waitFor(() -> Globals.mainFrame != null && Globals.mainFrame.isShowing());
		frame = Globals.mainFrame;
	}

	@AfterEach
	void close() throws Exception {
		disposeWindows();
	}

	static void disposeWindows() throws Exception {
		// Disposes on the event thread; this covers the main frame, any dialog a test left open
		// and every other window.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	void startOpensMainFrameWithTreeMenuConfigPanelAndFreeTitle() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Examplesoft HyperDebug (Free for non-commercial use)", frame.getTitle());
			// The split pane's left side holds the tree menu, and the right side holds the view
			// chosen from it.
			JTree tree = (JTree) frame.getjSplitPane1().getLeftComponent();
			assertEquals(List.of("Config", "JVM Data", "Call Tree", "Call Graph", "Method Data", "Time Monitor",
					"Environment Variables", "File Permissions", "Checksums", "Differences"), childTexts(tree));
			assertTrue(frame.getjSplitPane1().getRightComponent() instanceof ConfigDialog);
			// only Config is enabled before a log is loaded
			assertEquals(List.of("Config"), enabledTexts(tree));
		});
	}

	@Test
	void openedLogShowsTotalInfoAndEnablesItsViews() throws Exception {
		String log = Files.writeString(dir.resolve("tracedCalls.csv"), LOG).toString();
		// Loading starts on the event thread; the wait then polls for the second thread's method,
		// which appears only once the whole log has been read.
		SwingUtilities.invokeAndWait(() -> frame.startLoadingCSVFile(log));
		waitFor(() -> shows("shop.Mailer.send(java.lang.String)"));

		iFrame shown = (iFrame) frame.getjSplitPane1().getRightComponent();
		assertEquals("Total Info", shown.getTitle());
		assertEquals(Set.of("shop.App.main(java.lang.String[])", "shop.Cart.total()", "shop.Price.sum(int)",
				"shop.Mailer.send(java.lang.String)"), shown.getCallCountsSorted().keySet());
		// Price.sum is counted twice because its recursive call has its own line id (3 and 4).
		assertEquals(2, shown.getCallCountsSorted().get("shop.Price.sum(int)").getCount());
		// After a main log loads, the first six entries become enabled, while the four .ini-based
		// views stay disabled because no .ini was loaded.
		SwingUtilities.invokeAndWait(() -> assertEquals(List.of("Config", "JVM Data", "Call Tree", "Call Graph",
				"Method Data", "Time Monitor"), enabledTexts((JTree) frame.getjSplitPane1().getLeftComponent())));
	}

	@Test
	void fileOpenLogReplacesTheLoadedLogWithAnother() throws Exception {
		File first = Files.writeString(dir.resolve("tracedCalls.csv"), LOG).toFile();
		// A copy of the same log with every "shop." replaced by "bank.", so any method left from
		// the first log would be detected.
		File second = Files.writeString(dir.resolve("other.csv"), LOG.replace("shop.", "bank.")).toFile();

		openLog(first);
		waitFor(() -> shows("shop.Cart.total()"));
		openLog(second);
		waitFor(() -> shows("bank.Cart.total()"));
		// Every key comes from the second log, so nothing from the first remains.
		assertTrue(((iFrame) frame.getjSplitPane1().getRightComponent()).getCallCountsSorted().keySet().stream()
				.allMatch(m -> m.startsWith("bank.")));
	}

	@Test
	void reopeningTheLoadedLogKeepsEachEntrysOwnView() throws Exception {
		File log = Files.writeString(dir.resolve("tracedCalls.csv"), LOG).toFile();
		openLog(log);
		waitFor(() -> shows("shop.Cart.total()"));
		select("Detailed Info");
		// Detailed Info's table has "Parameters" as its second header, which tells its view apart
		// from Total Info.
		waitFor(() -> "Parameters".equals(secondHeader()));
		openLog(log);
		waitFor(() -> shows("shop.Cart.total()"));
		// Reopening the log brings back Total Info, whose second header is "Count".
		assertEquals("Count", secondHeader());
		select("Total Info");
		select("Detailed Info");
		waitFor(() -> "Detailed Info".equals(((iFrame) frame.getjSplitPane1().getRightComponent()).getTitle()));
		// Detailed Info shows its own table again after the reload, not Total Info's.
		assertEquals("Parameters", secondHeader());
	}

	@Test
	void openLogOfAMissingFileSaysItCannotAndFreesTheMenu() throws Exception {
		openLog(dir.resolve("missing.csv").toFile());
		JOptionPane message = showing(JOptionPane.class);
		assertEquals("Can't open this log!", message.getMessage());
		// Setting the value closes the message; the wait then checks that loading ended and bit
		// 0x80 is allowed again.
		SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
		waitFor(() -> Globals.iSplFrame == null && Globals.GetInstance().IsMenuAllowed(0x80));
	}

	@Test
	void callTreeDrawsACallWhoseShortTextIsWiderThanItsRow() throws Exception {
		String log = Files.writeString(dir.resolve("tracedCalls.csv"), LOG).toString();
		// main's argument: under 60 characters, yet wider than 550 pixels in the bold row font
		String data = Files.writeString(dir.resolve("tracedCallsData.csv"),
				"1;\"WOW MEGA WEEKEND: WIN A NEW MOWER AT WWW.MOWMEN.COM\"\n").toString();
		// The two-argument form loads the main log together with its parameter file.
		SwingUtilities.invokeAndWait(() -> frame.startLoadingCSVFile(log, data));
		waitFor(() -> shows("shop.Cart.total()"));
		select("Call Tree");
		waitFor(() -> frame.getjSplitPane1().getRightComponent() instanceof iFrame
				&& find((iFrame) frame.getjSplitPane1().getRightComponent(), JTree.class) != null);
		JTree tree = find((iFrame) frame.getjSplitPane1().getRightComponent(), JTree.class);
		SwingUtilities.invokeAndWait(() -> {
			Object root = tree.getModel().getRoot();
			// Renders the root row as unselected, collapsed, not a leaf, row 0, without focus.
			Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree, root, false, false, false, 0, false);
			// Within the MethodRendererPanel, component 1 is the method container, and its
			// component 1 is the label checked below.
			Container method = (Container) find(row, MethodRendererPanel.class).getComponent(1);
			String shown = ((JLabel) method.getComponent(1)).getText();
			// cut, and on the row's one line beside "Method:"
			assertTrue(shown.startsWith(" main(WOW MEGA WEEKEND") && shown.endsWith("..."), shown);
			// The preferred width fits the laid-out width, so the shortened text stays on one line
			// and does not wrap.
			assertTrue(method.getLayout().preferredLayoutSize(method).width <= method.getWidth(), shown);
		});
	}

	@Test
	void exportCallGraphWithNoLogSaysThereIsNone() throws Exception {
		// invokeLater is used because the click opens a modal chooser; invokeAndWait would not
		// return until the chooser closed.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(1).doClick());
		JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(dir.toFile());
			chooser.approveSelection();
		});
		JOptionPane message = showing(JOptionPane.class);
		assertEquals("There is no call graph to export!", message.getMessage());
		// Nothing began loading, so no loading frame is left open.
		assertEquals(null, Globals.iSplFrame);
		SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
	}

	@Test
	void activateRefusesTheKeyWithAMessageAndKeepsTheFreeTitle() throws Exception {
		JMenu help = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1);
		// The last menu's first item asks for a key; invokeLater keeps the modal input dialog from
		// blocking the test thread.
		SwingUtilities.invokeLater(() -> help.getItem(0).doClick());
		JOptionPane input = showing(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			find(input, JTextField.class).setText("ABCD-1234-EFGH");
			// The first button found is taken, and the next line confirms it is the OK button.
			JButton ok = find(input, JButton.class);
			assertEquals(UIManager.getString("OptionPane.okButtonText"), ok.getText());
			ok.doClick();
		});
		JOptionPane refusal = showing(JOptionPane.class);
		assertEquals(JOptionPane.ERROR_MESSAGE, refusal.getMessageType());
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		// the activation result is handled on a pool thread
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Examplesoft HyperDebug (Free for non-commercial use)", frame.getTitle());
			// The item stays enabled, so activation can be tried again.
			assertTrue(help.getItem(0).isEnabled());
		});
	}

	/** File > Open Log, answering the file chooser with the given file. */
	private void openLog(File log) throws Exception {
		// invokeLater again, because the chooser is modal; the chooser is then answered on the
		// event thread.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		JFileChooser chooser = showing(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(log);
			chooser.approveSelection();
		});
	}

	/** Chooses the tree menu entry with the given text. */
	private void select(String entry) throws Exception {
		JTree tree = (JTree) frame.getjSplitPane1().getLeftComponent();
		SwingUtilities.invokeAndWait(() -> {
			// Walks every node depth-first and selects each one whose text matches, so if several
			// share a text, the last one wins.
			for (DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getModel().getRoot(); n != null; n = n.getNextNode()) {
				if (n.toString().equals(entry)) {
					tree.setSelectionPath(new TreePath(n.getPath()));
				}
			}
		});
	}

	/** The second column's header of the shown table: "Count" in Total Info, "Parameters" in Detailed Info. */
	private String secondHeader() {
		Component right = frame.getjSplitPane1().getRightComponent();
		WorkbookView view = right instanceof iFrame ? find((iFrame) right, WorkbookView.class) : null;
		// Reads the header at cell (1, 0); returns null while no iFrame or workbook is shown, so
		// waitFor keeps polling.
		return view == null ? null : view.getActiveWorksheet().getCells().get(1, 0).getDisplayValue();
	}

	/** Waits for a showing window that holds a component of the given type and returns that component. */
	static <T> T showing(Class<T> type) throws Exception {
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Only showing windows are searched, so a disposed dialog left over from an
				// earlier step cannot be matched.
				T c = w.isShowing() ? find(w, type) : null;
				if (c != null) {
					// add returns true, which stops the wait at the first match; the list only
					// exists to carry the match out of the lambda.
					return found.add(c);
				}
			}
			return false;
		});
		// The wait ends on the first match, so the list holds exactly one component.
		return found.get(found.size() - 1);
	}

	/** The load finished and Total Info shows the given method. */
	private boolean shows(String method) {
		Component right = frame.getjSplitPane1().getRightComponent();
		// A null iSplFrame and an allowed bit 0x80 show the load has finished; the title and key
		// check confirm Total Info has the new data.
		return Globals.iSplFrame == null && Globals.GetInstance().IsMenuAllowed(0x80) && right instanceof iFrame
				&& "Total Info".equals(((iFrame) right).getTitle())
				&& ((iFrame) right).getCallCountsSorted().containsKey(method);
	}

	private static List<String> childTexts(JTree tree) {
		// Only the root's direct children are listed, not the entries below them.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		List<String> texts = new ArrayList<>();
		for (Object n : Collections.list(root.children())) {
			texts.add(n.toString());
		}
		return texts;
	}

	/** Texts of the top entries the tree menu's renderer draws enabled. */
	private static List<String> enabledTexts(JTree tree) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		List<String> texts = new ArrayList<>();
		for (Object n : Collections.list(root.children())) {
			// Each node is rendered as unselected and as a leaf, and the renderer component's
			// enabled state is read.
			if (tree.getCellRenderer().getTreeCellRendererComponent(tree, n, false, false, true, 0, false).isEnabled()) {
				texts.add(n.toString());
			}
		}
		return texts;
	}

	static <T> T find(Component c, Class<T> type) {
		// The component itself is checked before its children, so this is a depth-first search
		// that returns the first match in component order, or null.
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// A one-element array carries the result out of the lambda, which runs on the event thread
		// so the condition reads Swing state there.
		boolean[] met = new boolean[1];
		do {
			// Sleeps before each check, so the condition is always tested at least once, even
			// after the 15000 ms deadline has passed.
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
		} while (!met[0] && System.currentTimeMillis() < end);
		assertTrue(met[0], "timed out");
	}
}
