/*
 * Checks the Call Tree, Call Graph and PDF export views built by iFrame. Before each test the
 * shared DataLoader singleton is cleared and reloaded, so every test starts from the same log. A
 * test opens a view by menu id through task, then reaches its Swing parts by walking the component
 * tree with find, and reaches private fields and methods by reflection.
 */
package lanlenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.Diagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the Call Tree, Call Graph and PDF export tasks of iFrame on a log of two threads the way the
 * program does after a Run: the trace, then its parameters, into the shared DataLoader.
 */
class CallGraphTest {
	/**
	 * Shared timestamp prefix; each line appends the milliseconds and the rest of its fields.
	 */
	private static final String D = "2026-03-02 10:00:00.";
	// main -> start(3) -> add x2 -> total -> total -> total (recursion), start -> write; main -> stop;
	// thread worker-1: run -> write, run -> save -> write. The agent numbers the calls from 0.
	private static final String TRACE = String.join("\n",
			D + "000;\"main\";CallBegin;shop.App.main(java.lang.String[]);;;0;",
			D + "005;\"main\";CallBegin;shop.App.start(int);shop.App@1b6d3586;;1;",
			D + "010;\"main\";CallBegin;shop.Cart.add(java.lang.String, int);shop.Cart@4554617c;;2;",
			D + "012;\"main\";CallBegin;shop.Price.total(int);shop.Price@74a14482;;3;",
			D + "014;\"main\";CallBegin;shop.Price.total(int);shop.Price@74a14482;;4;",
			D + "016;\"main\";CallBegin;shop.Price.total(int);shop.Price@74a14482;;5;",
			D + "016;\"main\";CallEnd;;shop.Price@74a14482;5;5;",
			D + "020;\"worker-1\";CallBegin;shop.Worker.run();shop.Worker@1540e19d;;6;",
			D + "014;\"main\";CallEnd;;shop.Price@74a14482;10;4;",
			D + "025;\"worker-1\";CallBegin;shop.Log.write(java.lang.String);;;7;",
			D + "012;\"main\";CallEnd;;shop.Price@74a14482;15;3;",
			D + "025;\"worker-1\";CallEnd;;;4;7;",
			D + "010;\"main\";CallEnd;;shop.Cart@4554617c;20;2;",
			D + "030;\"worker-1\";CallBegin;shop.Store.save(java.lang.String, int);shop.Store@677327b6;;8;",
			D + "035;\"worker-1\";CallBegin;shop.Log.write(java.lang.String);;;9;",
			D + "035;\"worker-1\";CallEnd;;;2;9;",
			D + "040;\"main\";CallBegin;shop.Cart.add(java.lang.String, int);shop.Cart@4554617c;;10;",
			D + "040;\"main\";CallEnd;;shop.Cart@4554617c;10;10;",
			D + "060;\"main\";CallBegin;shop.Log.write(java.lang.String);;;11;",
			D + "060;\"main\";CallEnd;;;3;11;",
			D + "030;\"worker-1\";CallEnd;;shop.Store@677327b6;30;8;",
			D + "020;\"worker-1\";CallEnd;;shop.Worker@1540e19d;50;6;",
			D + "005;\"main\";CallEnd;;shop.App@1b6d3586;80;1;",
			D + "090;\"main\";CallBegin;shop.App.stop();shop.App@1b6d3586;;12;",
			D + "090;\"main\";Exception;;;;12;java.lang.IllegalStateException: already stopped",
			D + "090;\"main\";CallEnd;;shop.App@1b6d3586;20;12;",
			D + "000;\"main\";CallEnd;;;120;0;") + "\n";
	/**
	 * Each line gives a call id and one quoted parameter value; an id repeats once per parameter,
	 * so call 2, add, gets "apple" and "2", and call 8, save, gets "order-7" and "5".
	 */
	private static final String DATA = "1;\"3\"\n2;\"apple\"\n2;\"2\"\n3;\"2\"\n4;\"1\"\n5;\"0\"\n7;\"worker started\"\n"
			+ "8;\"order-7\"\n8;\"5\"\n9;\"saved order-7\"\n10;\"pear\"\n10;\"1\"\n11;\"done\"\n";

	/**
	 * A fresh directory for each test, since the field is per instance.
	 */
	@TempDir
	Path dir;

	private String csv;

	/**
	 * The trace is loaded before its parameter file, matching the order given in the class
	 * comment.
	 */
	@BeforeEach
	void load() throws Exception {
		DataLoader.getInstance().clearAll();
		csv = Files.writeString(dir.resolve("tracedCalls.csv"), TRACE).toString();
		DataLoader.getInstance().loadFromFile(csv);
		DataLoader.getInstance().loadFromFile(Files.writeString(dir.resolve("tracedCallsData.csv"), DATA).toString());
	}

	/**
	 * create also registers the menu object under its id in a static map, so a later call with the
	 * same id replaces the earlier entry; StartTask then builds the view for that menu id.
	 */
	private static iFrame task(String menu, int id) {
		iFrame frame = new iFrame(new DefaultMutableTreeNode(MainTreeMenuNodeObject.create(menu, id)));
		frame.StartTask(id);
		return frame;
	}

	/**
	 * Preorder search that includes c itself, so get(0) is the first matching component in
	 * container order.
	 */
	private static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * Calls a no-argument method declared on the target's own runtime class; inherited methods are
	 * not found by getDeclaredMethod.
	 */
	private static Object call(Object target, String name) throws Exception {
		Method m = target.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(target);
	}

	/**
	 * Reads iFrame's private diagram field; it is null once another task has replaced the graph.
	 */
	private static Diagram diagram(iFrame frame) throws Exception {
		Field f = iFrame.class.getDeclaredField("diagram");
		f.setAccessible(true);
		return (Diagram) f.get(frame);
	}

	/** A CallBegin line of thread main, or its CallEnd line when method is null. */
	private static String line(String method, int id) {
		// For example, line("m.Shop.fact(int)", 1) gives a CallBegin line ending
		// ";m.Shop.fact(int);;;1;", and line(null, 1) gives a CallEnd line ending ";;;1;1;", with
		// an elapsed time of 1 before the id.
		return D + (method == null ? "001;\"main\";CallEnd;;;1;" : "000;\"main\";CallBegin;" + method + ";;;") + id + ";";
	}

	/**
	 * Collectors.toMap throws on a duplicate key, so this also fails if a called method shows up
	 * as two sibling nodes rather than one folded node.
	 */
	private static Map<String, DefaultMutableTreeNode> children(DefaultMutableTreeNode node) {
		return Collections.list(node.children()).stream().map(n -> (DefaultMutableTreeNode) n)
				.collect(Collectors.toMap(n -> ((Pair) n.getUserObject()).tcr.getCalledMethod(), n -> n));
	}

	/**
	 * fact calls 1 to 5 are nested, since all five begins come before the ends in reverse order;
	 * buy calls 6 and 10 each hold three sequential calls, ids 7 to 9 and 11 to 13.
	 */
	@Test
	void callTreeFoldsARecursionUnderMainAndCountsTheCallsOfARepeatedCallOnEveryLoad() throws Exception {
		// main -> fact(5) -> fact(4) ... fact(1); main -> buy("apple", 3), buy("pear", 2), each -> price, log, pause
		String shop = "m.Shop.", main = shop + "main(java.lang.String[])", fact = shop + "fact(int)", buy = shop + "buy(java.lang.String, int)";
		List<String> lines = new ArrayList<>(List.of(line(main, 0)));
		for (int id = 1; id <= 5; id++) {
			lines.add(line(fact, id));
		}
		for (int id = 5; id >= 1; id--) {
			lines.add(line(null, id));
		}
		for (int buyId : new int[] {6, 10}) {
			lines.add(line(buy, buyId));
			int id = buyId;
			for (String called : new String[] {"price(java.lang.String)", "log(java.lang.String)", "pause(int)"}) {
				lines.add(line(shop + called, ++id));
				lines.add(line(null, id));
			}
			lines.add(line(null, buyId));
		}
		lines.add(line(null, 0));
		for (String log : List.of("first", "second")) {
			// as File > Open Log of another log, then its parameters
			DataLoader.getInstance().clearLogInfo();
			DataLoader.getInstance().loadFromFile(Files.writeString(dir.resolve(log + ".csv"), String.join("\n", lines) + "\n").toString());
			DataLoader.getInstance().loadFromFile(Files.writeString(dir.resolve(log + "Data.csv"),
					"1;\"5\"\n2;\"4\"\n3;\"3\"\n4;\"2\"\n5;\"1\"\n6;\"apple\"\n6;\"3\"\n10;\"pear\"\n10;\"2\"\n").toString());
			JTree tree = find(task("Call Tree", 1024).getContentPane(), JTree.class).get(0);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			assertEquals(main, ((Pair) root.getUserObject()).tcr.getCalledMethod(), log);
			Map<String, DefaultMutableTreeNode> calls = children(root);
			assertEquals(Set.of(fact, buy), calls.keySet(), log);
			Pair top = (Pair) calls.get(fact).getUserObject();
			assertTrue(top.tcr.getIsRecursive());
			// The nested fact(4) to fact(1) calls fold into the recursive node and add no children
			// under it.
			assertEquals(0, calls.get(fact).getChildCount());
			// The first fact call has id 1, whose parameter line is "5".
			assertEquals("5", DataLoader.getInstance().getTcrToTcs().get(top.tcr).getParameters(), log);
			// buy was called twice, ids 6 and 10, and is counted on its single node.
			assertEquals(2, ((Pair) calls.get(buy).getUserObject()).numberOfCalls);
			Map<String, DefaultMutableTreeNode> inBuy = children(calls.get(buy));
			assertEquals(3, inBuy.size());
			for (DefaultMutableTreeNode n : inBuy.values()) {
				assertEquals(2, ((Pair) n.getUserObject()).numberOfCalls, log);
			}
		}
	}

	@Test
	void callTreeStartsAtMainShowsParametersAndSearches() {
		iFrame frame = task("Call Tree", 1024);
		JTree tree = find(frame.getContentPane(), JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals("shop.App.main(java.lang.String[])", ((Pair) root.getUserObject()).tcr.getCalledMethod());
		List<Pair> children = new ArrayList<>();
		root.children().asIterator().forEachRemaining(n -> children.add((Pair) ((DefaultMutableTreeNode) n).getUserObject()));
		assertEquals(Set.of("shop.App.start(int)", "shop.App.stop()", "shop.Worker.run()"),
				children.stream().map(p -> p.tcr.getCalledMethod()).collect(Collectors.toSet()));
		// the renderer and the search find the call's summary, with its parameter values, from the node
		Pair start = children.stream().filter(p -> p.tcr.getCalledMethod().contains("start")).findFirst().get();
		// start is call 1, and the DATA line for id 1 gives "3".
		assertEquals("3", DataLoader.getInstance().getTcrToTcs().get(start.tcr).getParameters());

		// add is called twice under start; the recursive total calls fold into one node marked recursive
		DefaultMutableTreeNode total = null;
		// getNextNode walks the whole tree in preorder, so the assertion inside the loop proves
		// there is exactly one total node.
		for (DefaultMutableTreeNode n = root; n != null; n = n.getNextNode()) {
			if (((Pair) n.getUserObject()).tcr.getCalledMethod().contains("total")) {
				assertTrue(total == null, "one total node");
				total = n;
			}
		}
		assertTrue(((Pair) total.getUserObject()).tcr.getIsRecursive());
		assertEquals("shop.Cart.add(java.lang.String, int)", ((Pair) ((DefaultMutableTreeNode) total.getParent()).getUserObject()).tcr.getCalledMethod());
		// add ran twice under start, ids 2 and 10, and only the first of them led into total.
		assertEquals(2, ((Pair) ((DefaultMutableTreeNode) total.getParent()).getUserObject()).numberOfCalls);

		SearchPanel search = find(frame.getContentPane(), SearchPanel.class).get(0);
		JTextField text = find(search, JTextField.class).get(0);
		List<JLabel> labels = find(search, JLabel.class);
		// The last label in the search panel is taken as the status message, so this depends on
		// the panel's component order.
		JLabel message = labels.get(labels.size() - 1);
		// parameter values are searched too: save(order-7, 5) and write(saved order-7)
		text.setText("order-7");
		search.getFindNextButton().doClick();
		// The two matches are save, call 8, through "order-7", and write, call 9, through "saved
		// order-7".
		assertEquals("1 of 2", message.getText());
		search.getFindNextButton().doClick();
		assertEquals("2 of 2", message.getText());
		// After the last match Find Next is disabled, and the selection rests on the write node.
		assertFalse(search.getFindNextButton().isEnabled());
		assertTrue(((Pair) ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject()).tcr.getCalledMethod().contains("write"));
		text.setText("nothing-like-this");
		search.getFindNextButton().doClick();
		assertEquals("No matches found.", message.getText());
	}

	@Test
	void callGraphHasANodePerMethodALinkPerPairAndAnOverview() throws Exception {
		iFrame frame = task("Call Graph", 4);
		Diagram diagram = diagram(frame);
		// Eight distinct methods: main, start, add, total, stop, run, write and save.
		assertEquals(8, ((List<?>) call(diagram, "getNodes")).size());
		for (String m : DataLoader.getInstance().getCallCountsSorted().keySet()) {
			assertNotNull(diagram.findNodeById(m), m);
		}
		// busier methods are shaded darker: total (3 calls), add (2), main (1)
		int totalBlue = diagram.findNodeById("shop.Price.total(int)").getBrush().toColor().getBlue();
		int addBlue = diagram.findNodeById("shop.Cart.add(java.lang.String, int)").getBrush().toColor().getBlue();
		int mainBlue = diagram.findNodeById("shop.App.main(java.lang.String[])").getBrush().toColor().getBlue();
		// total has 3 calls, add 2 and main 1; a darker shade has a smaller blue channel.
		assertTrue(totalBlue < addBlue && addBlue < mainBlue);

		Set<String> links = new java.util.HashSet<>();
		for (Object link : (List<?>) call(diagram, "getLinks")) {
			// Each node's tooltip holds the full method name, so a link reads as "caller >
			// called".
			links.add(call(call(link, "getOrigin"), "getToolTip") + " > " + call(call(link, "getDestination"), "getToolTip"));
		}
		String main = "shop.App.main(java.lang.String[])", start = "shop.App.start(int)", write = "shop.Log.write(java.lang.String)";
		// Nine distinct pairs. The recursive total-to-total call adds no link, and write reached
		// from three callers gives three links.
		assertEquals(Set.of(main + " > " + start, main + " > shop.App.stop()", main + " > shop.Worker.run()",
				start + " > shop.Cart.add(java.lang.String, int)", start + " > " + write,
				"shop.Cart.add(java.lang.String, int) > shop.Price.total(int)", "shop.Worker.run() > " + write,
				"shop.Worker.run() > shop.Store.save(java.lang.String, int)", "shop.Store.save(java.lang.String, int) > " + write), links);

		// the overview window opens with the view and closes when the view is left
		Frame overview = null;
		// Polls for up to about 5 seconds, 100 tries of 50 ms, because the overview window becomes
		// visible only some time after the view is built.
		for (int i = 0; i < 100 && overview == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames()) {
				if ("Overview".equals(f.getTitle()) && f.isVisible()) {
					overview = f;
				}
			}
		}
		assertNotNull(overview);
		Thread.sleep(100);
		frame.destroyOverview();
		assertFalse(overview.isVisible());

		// the Call Tree run in the same frame takes the graph's place
		frame.StartTask(1024);
		assertEquals(null, diagram(frame));
		assertEquals(2, frame.getContentPane().getComponentCount());
	}

	/**
	 * This log's outermost call is m.Job.run() rather than a main method, and it comes with no
	 * parameter file.
	 */
	@Test
	void callTreeOfALogWhereMainIsNotTracedStaysEmpty() throws Exception {
		DataLoader.getInstance().clearLogInfo();
		DataLoader.getInstance().loadFromFile(Files.writeString(dir.resolve("job.csv"),
				String.join("\n", line("m.Job.run()", 0), line("m.Job.step()", 1), line(null, 1), line(null, 0)) + "\n").toString());
		// With no traced main, the Call Tree task adds nothing to the content pane.
		assertEquals(0, task("Call Tree", 1024).getContentPane().getComponentCount());
	}

	@Test
	void exportWritesThePdfOfTheCurrentLog() throws Exception {
		iFrame frame = new iFrame(csv);
		// Exporting before any graph has been built throws rather than writing a file.
		assertThrows(NoExportDataException.class, () -> frame.ExportCallGraph(dir.resolve("none").toString()));

		frame.TaskCallDiagGraph(true);
		// Given the name graph, the export writes graph.pdf; the check looks for the PDF header
		// and a size large enough to hold a drawn graph.
		frame.ExportCallGraph(dir.resolve("graph").toString());
		byte[] pdf = Files.readAllBytes(dir.resolve("graph.pdf"));
		assertEquals("%PDF", new String(pdf, 0, 4));
		assertTrue(pdf.length > 1500, "size " + pdf.length);
	}
}
