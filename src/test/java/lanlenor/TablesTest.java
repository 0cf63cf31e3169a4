/*
 * Checks the tables the program builds for trace logs and name/value snapshot files by taking the
 * same steps as the main window and then reading the cells back. open() writes nothing itself:
 * write() first puts the file in a fresh temp folder, then open() sets the selected menu id,
 * builds an iFrame for a tree node and that file, starts the id's task and waits on the event
 * thread. view() finds the frame's spreadsheet view by walking its component tree. column() and
 * stripe() then read the visible texts and row colours. The loader is one shared instance, so
 * reset() clears it before each test.
 */
package lanlenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.drawing.TextureBrush;
import com.mindfusion.spreadsheet.AutoFilter;
import com.mindfusion.spreadsheet.Worksheet;
import com.mindfusion.spreadsheet.WorkbookView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tables as MainFrame builds them: an iFrame made for a tree entry and a log file, then its
 * StartTask; the rows are read back from the worksheet its WorkbookView shows.
 */
class TablesTest {
	// Cart.add 3 calls, Cart.total 2, Mailer.send and main 1; threads main, worker-1 and worker-10.
	private static final String LOG = String.join("\n",
			"2026-03-02 11:59:00.000;\"main\";CallBegin;shop.App.main(java.lang.String[]);;;1;",
			"2026-03-02 11:59:00.100;\"main\";CallBegin;shop.Cart.add(int);shop.Cart@1b6d3586;;2;",
			"2026-03-02 11:59:00.100;\"main\";CallEnd;;shop.Cart@1b6d3586;3;2;",
			"2026-03-02 12:30:00.000;\"main\";CallBegin;shop.Cart.add(int);shop.Cart@1b6d3586;;3;",
			"2026-03-02 12:30:00.000;\"main\";CallEnd;;shop.Cart@1b6d3586;4;3;",
			"2026-03-02 12:30:05.000;\"worker-1\";CallBegin;shop.Mailer.send();shop.Mailer@4554617c;;4;",
			"2026-03-02 12:30:05.010;\"worker-1\";CallBegin;shop.Cart.total();shop.Cart@1b6d3586;;5;",
			"2026-03-02 12:30:05.010;\"worker-1\";CallEnd;;shop.Cart@1b6d3586;1;5;",
			"2026-03-02 12:30:05.000;\"worker-1\";CallEnd;;shop.Mailer@4554617c;20;4;",
			"2026-03-02 13:00:00.000;\"worker-10\";CallBegin;shop.Cart.add(int);shop.Cart@1b6d3586;;6;",
			"2026-03-02 13:00:00.000;\"worker-10\";CallEnd;;shop.Cart@1b6d3586;2;6;",
			"2026-03-02 13:00:01.000;\"main\";CallBegin;shop.Cart.total();shop.Cart@1b6d3586;;7;",
			"2026-03-02 13:00:01.000;\"main\";CallEnd;;shop.Cart@1b6d3586;1;7;",
			"2026-03-02 11:59:00.000;\"main\";CallEnd;;;3700000;1;") + "\n";

	/**
	 * JUnit gives each test its own empty folder here, so files written by one test are never read
	 * by another.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void reset() {
		// getInstance returns the same loader in every test, so without this anything an earlier
		// test loaded could still be in it.
		DataLoader.getInstance().clearAll();
	}

	/** As MainFrame.loadContent: a frame for the tree entry and the file, then the entry's task. */
	private iFrame open(int menuId, String file) throws Exception {
		// The id is stored globally and also passed to StartTask. In these tests 0x1 gives
		// per-method totals, 0x2 per-call rows, and 0x20 and 0x1000 name/value tables.
		Globals.GetInstance().setLastMenuSelected(menuId);
		iFrame frame = new iFrame(new DefaultMutableTreeNode(MainTreeMenuNodeObject.create("t" + menuId, menuId)), file);
		frame.StartTask(menuId);
		// The table is filled through the event queue, so the cells are read only after it has
		// drained.
		settle();
		return frame;
	}

	private String write(String name, String content) throws Exception {
		// Files.writeString returns the path it wrote, and its string is the file name iFrame and
		// loadFromFile take.
		return Files.writeString(dir.resolve(name), content).toString();
	}

	/**
	 * Each invokeAndWait returns only after everything queued before it has run. The second call
	 * also covers work that the first pass queued in turn.
	 */
	private static void settle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Depth-first search in component order that tests each component before its children and
	 * returns the first match, or null when none matches.
	 */
	private static <T> T find(Container root, Class<T> type, Predicate<T> which) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && which.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static WorkbookView view(iFrame frame) {
		return find(frame.getContentPane(), WorkbookView.class, v -> true);
	}

	/** The display texts of a column's rows from 1 on that are not hidden, up to the first empty one. */
	private static List<String> column(Worksheet sheet, int col) {
		List<String> values = new ArrayList<>();
		// Row 0 is the header. The loop ends at the first row whose column-0 text is empty, even
		// if the asked column still has text there. Hidden rows are skipped but do not end it:
		// three entries fill rows 1 to 3, and row 4 stops it.
		for (int row = 1; !sheet.getCells().get(0, row).getDisplayValue().isEmpty(); row++) {
			if (!sheet.getCells().get(col, row).isHidden()) {
				values.add(sheet.getCells().get(col, row).getDisplayValue());
			}
		}
		return values;
	}

	private static int stripe(Worksheet sheet, int row) {
		// Only column 0's background is read. The tests expect 240 for a gray stripe and 255 for a
		// white one.
		return sheet.getCells().get(0, row).getStyle().getBackground().toColor().getRed();
	}

	@Test
	void totalInfoListsMethodsByCountWithBarsScaledToTheBusiest() throws Exception {
		Worksheet sheet = view(open(0x1, write("tracedCalls.csv", LOG))).getActiveWorksheet();

		// Ordered by call count, highest first. Mailer.send and main both have one call and are
		// expected in this order.
		assertEquals(List.of("shop.Cart.add(int)", "shop.Cart.total()", "shop.Mailer.send()", "shop.App.main(java.lang.String[])"), column(sheet, 0));
		assertEquals(List.of("3", "2", "1", "1"), column(sheet, 1));
		// Durations are summed from the CallEnd lines: Cart.add 3 + 4 + 2 = 9, Cart.total 1 + 1 =
		// 2.
		assertEquals(List.of("9", "2", "20", "3700000"), column(sheet, 2));
		// the bar fills the 150 pt (200 px) column for the busiest method, a third of it for one call
		List<Integer> bars = new ArrayList<>();
		for (int row = 1; row <= 3; row++) {
			// The count cell's background is an image brush whose coloured part is the bar.
			BufferedImage image = ((TextureBrush) sheet.getCells().get(1, row).getStyle().getBackground()).getImage();
			int width = 0;
			// Counts pixels from the left along the top pixel row while they have the bar colour.
			// The mask drops the alpha byte so only RGB is compared.
			while (width < image.getWidth() && (image.getRGB(width, 0) & 0xffffff) == 0xff8c66) {
				width++;
			}
			bars.add(width);
		}
		// The widths scale 200 px by count over the highest count, rounded down: 200 * 2 / 3 =
		// 133.3 gives 133, and 200 / 3 = 66.7 gives 66.
		assertEquals(List.of(200, 133, 66), bars);
		// Shown rows alternate gray and white, starting gray at row 1.
		assertEquals(List.of(240, 255, 240), List.of(stripe(sheet, 1), stripe(sheet, 2), stripe(sheet, 3)));
	}

	@Test
	void detailedInfoOfMoreThan100000CallsHasATabPer100000LoadedOnClick() throws Exception {
		// 100002 calls, 1 ms apart from 12:00:00.001: the second tab holds the last two
		StringBuilder log = new StringBuilder();
		for (int id = 1; id <= 100002; id++) {
			// Minutes are id / 60000, seconds id / 1000 % 60 and milliseconds id % 1000. So id 1
			// is 12:00:00.001, id 100000 is 100000 / 1000 % 60 = 40 seconds past 12:01, and id
			// 100001 is 12:01:40.001.
			String time = String.format("2026-03-02 12:%02d:%02d.%03d", id / 60000, id / 1000 % 60, id % 1000);
			log.append(time).append(";\"main\";CallBegin;big.Calc.add(int);;;").append(id).append(";\n")
					.append(time).append(";\"main\";CallEnd;;;1;").append(id).append(";\n");
		}
		WorkbookView view = view(open(0x2, write("tracedCalls.csv", log.toString())));
		Worksheet first = view.getActiveWorksheet();

		// each label names the first and the last call its tab holds
		assertEquals("From: 12:00:00.001 To: 12:01:40.000", first.getName());
		// Column 5 holds the call id. Row 100000 is filled and row 100001 is empty, so the first
		// tab holds exactly 100000 calls.
		assertEquals("100000", first.getCells().get(5, 100000).getDisplayValue());
		assertEquals("", first.getCells().get(5, 100001).getDisplayValue());

		// the tab loads on the event thread, which also moves the splash's progress bar
		Set<Boolean> onEventThread = ConcurrentHashMap.newKeySet();
		// Records, for every progress or title event, whether it arrived on the event thread. A
		// set keeps one entry per distinct answer.
		DataLoader.getInstance().addProgressChangeEventListener(new ProgressChangeEventListener() {
			public void processProgressChanged(ProgressChangeEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
			public void processTitleChanged(ProgressChangeEvent e) {
				processProgressChanged(e);
			}
		});
		// The second tab is found by its label, the times of its first and last call.
		JToggleButton tab = find(view, JToggleButton.class, b -> b.getText().equals("From: 12:01:40.001 To: 12:01:40.002"));
		SwingUtilities.invokeAndWait(tab::doClick);
		// Polls until the view reports visible, at most 100 waits of 50 ms.
		for (int i = 0; i < 100 && !view.isVisible(); i++) {
			Thread.sleep(50);
		}
		// Equal to {true} only if at least one event came and none came off the event thread. An
		// empty set also fails.
		assertEquals(Set.of(true), onEventThread);
		Worksheet second = view.getActiveWorksheet();
		assertEquals(List.of("100001", "100002"), column(second, 5));
		assertEquals("2026-03-02 12:01:40.001", second.getCells().get(2, 1).getDisplayValue());
		// Once the second tab is loaded, the first tab's worksheet no longer holds its rows.
		assertEquals("", first.getCells().get(5, 1).getDisplayValue());

		// a column filter on this tab re-stripes this tab's rows: the one left is gray
		filter(second, 5, "100002");
		assertEquals(List.of("100002"), column(second, 5));
		// Row 2 is now the only shown row and is gray, the colour row 1 has unfiltered, so the
		// stripes restart at the first visible row.
		assertEquals(240, stripe(second, 2));
	}

	/** The pick a header click offers. */
	private static void filter(Worksheet sheet, int col, String value) throws Exception {
		// getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call it.
		Method pick = AutoFilter.class.getDeclaredMethod("filter", int.class, String.class);
		pick.setAccessible(true);
		pick.invoke(sheet.getAutoFilter(), col, value);
		// The filter's row hiding and re-striping are read only after the event queue has drained.
		settle();
	}

	@Test
	void threadFilterKeepsOneThreadsCallsOrAll() throws Exception {
		iFrame frame = open(0x2, write("tracedCalls.csv", LOG));
		// The list holds "<all threads>" plus each thread name once. It is sorted here so its own
		// order is not assumed.
		assertEquals(List.of("<all threads>", "main", "worker-1", "worker-10"), frame.getThreadFilterLst().stream().sorted().collect(Collectors.toList()));

		frame.ApplyFilter("worker-1");
		settle();
		// Only calls 4 and 5 ran on worker-1.
		assertEquals(List.of("4", "5"), column(view(frame).getActiveWorksheet(), 5));

		frame.ApplyFilter("<all threads>");
		settle();
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7"), column(view(frame).getActiveWorksheet(), 5));

		// after another log is read, the filter still works on this frame's own log
		DataLoader.getInstance().clearLogInfo();
		// The second log differs only in that every "shop." becomes "bank.". A row naming bank.
		// would show the filter reading the newer log instead of this frame's.
		open(0x2, write("other.csv", LOG.replace("shop.", "bank.")));
		frame.ApplyFilter("worker-10");
		settle();
		assertEquals(List.of("shop.Cart.add(int)"), column(view(frame).getActiveWorksheet(), 0));
	}

	@Test
	void columnFilterHidesOtherRowsStripesFollowAndCellsCopyButDoNotEdit() throws Exception {
		iFrame frame = open(0x2, write("tracedCalls.csv", LOG));
		WorkbookView view = view(frame);
		Worksheet sheet = view.getActiveWorksheet();
		// The frame goes into a shown window so the right-click popup has a displayed table to
		// open over, and the clipboard copy can be checked.
		JFrame window = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			window.add(frame);
			frame.setVisible(true);
			window.setSize(900, 400);
			window.setVisible(true);
		});
		try {
			// Column 3 is the thread, so only calls 1, 2, 3 and 7, which ran on main, stay shown.
			filter(sheet, 3, "main");
			assertEquals(List.of("1", "2", "3", "7"), column(sheet, 5));
			// rows 1, 2, 3 and 7 are shown: gray, white, gray, white
			assertEquals(List.of(240, 255, 240, 255), List.of(stripe(sheet, 1), stripe(sheet, 2), stripe(sheet, 3), stripe(sheet, 7)));

			JTable table = find(view, JTable.class, t -> true);
			// editCellAt returning false means no cell editor starts.
			SwingUtilities.invokeAndWait(() -> assertFalse(table.editCellAt(0, 0)));

			// Ctrl+A, then right-click and Copy: the shown rows, a line each
			SwingUtilities.invokeAndWait(() -> {
				// Runs the action bound to Ctrl+A directly, with no event, instead of sending a
				// key press.
				view.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK)).actionPerformed(null);
				// A right-button click marked as popup trigger, at y two row heights plus two
				// pixels, which lands inside the table's third row.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, table.getRowHeight() * 2 + 2, 1, true, MouseEvent.BUTTON3));
				menuItem("Copy").doClick();
			});
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			// Four lines, one for each shown row, so rows hidden by the filter are left out of the
			// copy.
			assertEquals(4, copied.split("\n").length);
			assertTrue(copied.startsWith("shop.App.main(java.lang.String[])\t\t2026-03-02 11:59:00.000\tmain\t3700000\t1"));

			// Copy Cell takes the clicked cell: third shown row, Method Name
			SwingUtilities.invokeAndWait(() -> {
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, table.getRowHeight() * 2 + 2, 1, true, MouseEvent.BUTTON3));
				menuItem("Copy Cell").doClick();
			});
			assertEquals("shop.Cart.add(int)", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		} finally {
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}

	private static JMenuItem menuItem(String text) {
		// The open popup is the first element of the menu selection path. Clearing the path
		// dismisses it before the item is clicked.
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		MenuSelectionManager.defaultManager().clearSelectedPath();
		return find(popup, JMenuItem.class, m -> m.getText().equals(text));
	}

	@Test
	void snapshotTableShowsNameAndValueAndHidesTheRestOfTheSheet() throws Exception {
		// Three NAME=VALUE lines, split at the first '=' so a value may itself contain '='.
		String ini = write("environment.ini", "PATH=/usr/bin:/bin\nOPTS=-Da=b\nLANG=C.UTF-8\n");
		Worksheet sheet = view(open(0x20, ini)).getActiveWorksheet();

		assertEquals(List.of("Name", "Value"), List.of(sheet.getCells().get(0, 0).getDisplayValue(), sheet.getCells().get(1, 0).getDisplayValue()));
		assertEquals(List.of("PATH", "OPTS", "LANG"), column(sheet, 0));
		assertEquals(List.of("/usr/bin:/bin", "-Da=b", "C.UTF-8"), column(sheet, 1));
		// Column 2 and the rows after the last entry (row 4 here) are hidden, while row 3, the
		// last entry, stays shown.
		assertTrue(sheet.getCells().get(2, 1).isHidden());
		assertTrue(sheet.getCells().get(0, 4).isHidden());
		assertFalse(sheet.getCells().get(0, 3).isHidden());

		// a folder that has not changed gives an empty snapshot: the header and no rows
		sheet = view(open(0x1000, write("differences.ini", ""))).getActiveWorksheet();
		assertEquals(List.of("Name", "Value"), List.of(sheet.getCells().get(0, 0).getDisplayValue(), sheet.getCells().get(1, 0).getDisplayValue()));
		assertEquals(List.of(), column(sheet, 0));
	}

	@Test
	void timestampsAreReadOnA24HourClock() throws Exception {
		// on a 12-hour clock 12:30 would be read as 00:30 and come before 01:00
		DataLoader loader = DataLoader.getInstance();
		// Loads straight through the loader without a frame. The 12:30 call is logged before the
		// 01:00 one.
		loader.loadFromFile(write("tracedCalls.csv", String.join("\n",
				"2026-03-02 12:30:00.000;\"main\";CallBegin;a.B.late();;;1;",
				"2026-03-02 12:30:00.000;\"main\";CallEnd;;;1;1;",
				"2026-03-02 01:00:00.000;\"main\";CallBegin;a.B.early();;;2;",
				"2026-03-02 01:00:00.000;\"main\";CallEnd;;;1;2;") + "\n"));

		List<String> starts = loader.getMainDataSum().stream()
				.map(s -> s.getCalledMethod() + " " + iFrame.dateFormat.format(s.getStart()))
				.collect(Collectors.toList());
		// early comes first although it is logged second, so the summaries follow their start
		// times. That order holds only if 12:30 is read as after 01:00.
		assertEquals(List.of("a.B.early() 2026-03-02 01:00:00.000", "a.B.late() 2026-03-02 12:30:00.000"), starts);
	}
}
