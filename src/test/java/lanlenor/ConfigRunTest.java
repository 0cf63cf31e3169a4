package lanlenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.tools.attach.VirtualMachine;

/**
 * Run from the Config panel: ConfigDialog writes config.xml, starts a tiny jar under the tracing agent
 * beside the program's jar, and the program loads the log the agent wrote. The jar is set on the panel's
 * fields as Browse would (Browse itself opens a file chooser).
 */
class ConfigRunTest {
	private static final String PROGRAM = String.join("\n",
			"package t;",
			"public class Main {",
			"	public static void main(String[] a) throws Exception {",
			"		add(2, 3); add(4, 5);",
			"		try { fail(\"bad input\"); } catch (IllegalStateException e) { }",
			"		try { fail(\"other\"); } catch (IllegalStateException e) { }",
			"		Thread.sleep(600);",
			"		late();",
			"	}",
			"	static int add(int x, int y) { return x + y; }",
			"	static void fail(String why) { throw new IllegalStateException(why); }",
			"	static void late() { }",
			"}");
	private static final String LOOP = "package t; public class Loop { public static void main(String[] a) throws Exception "
			+ "{ while (true) tick(); } static void tick() throws Exception { Thread.sleep(20); } }";

	@TempDir
	static Path dir;
	private static Path jar;

	@BeforeAll
	static void build() throws Exception {
		Path src = Files.writeString(dir.resolve("Main.java"), PROGRAM);
		Path loop = Files.writeString(dir.resolve("Loop.java"), LOOP);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString(), loop.toString()));
		// in a folder whose name holds a space, as a user's may
		jar = Files.createDirectory(dir.resolve("a b")).resolve("t.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			for (String c : List.of("t/Main.class", "t/Loop.class")) {
				out.putNextEntry(new ZipEntry(c));
				out.write(Files.readAllBytes(dir.resolve(c)));
			}
		}
	}

	@BeforeEach
	void open() {
		Globals.mainFrame = new MainFrame();
	}

	@AfterEach
	void close() {
		Globals.stopExecutingProcess();
		Globals.attacher.stopRunning();
		Globals.mainFrame.dispose();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = ConfigDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static void run(Consumer<ConfigDialog> options) throws Exception {
		run("t.Main", options, () -> { });
	}

	/**
	 * Chooses t.jar with the main class traced, applies the options, presses Run, then does whileRunning
	 * every 200 ms until the log is loaded.
	 */
	@SuppressWarnings("unchecked")
	private static void run(String mainClass, Consumer<ConfigDialog> options, Runnable whileRunning) throws Exception {
		// the panel MainFrame shows, whose Run also clears the previous log
		ConfigDialog config = (ConfigDialog) field(Globals.mainFrame, "configurationDialog");
		set(config, "jarPath", jar.toString());
		set(config, "jarName", "t");
		set(config, "mainClass", mainClass);
		((List<String>) field(config, "tracedClasses")).add(mainClass);
		// so that a failed launch cannot pass on an earlier log
		Files.deleteIfExists(Path.of(Globals.getCurrentDirectoryPath(), "tracedCalls.csv"));
		// Loading zeroes the menu mask and gives Config back when it ends.
		Globals.GetInstance().setMenuAllowanceMask(0);
		SwingUtilities.invokeAndWait(() -> {
			options.accept(config);
			JButton run = config.getRunButton();
			run.setEnabled(true);
			run.doClick();
		});
		for (int i = 0; i < 150 && !Globals.GetInstance().IsMenuAllowed(0x80); ++i) {
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(whileRunning);
		}
		assertTrue(Globals.GetInstance().IsMenuAllowed(0x80), "log loaded");
		assertFalse(Globals.processFrame.isDisplayable(), "process window closed");
	}

	private static void tick(ConfigDialog config, String box) {
		try {
			((JCheckBox) field(config, box)).doClick();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void runTracesTheProgramWithParametersAndLeavesTheUsersFiles() throws Exception {
		Path app = Path.of(Globals.getCurrentDirectoryPath());
		Files.setPosixFilePermissions(app, PosixFilePermissions.fromString("rwxr-xr-x"));
		// as Export leaves it
		Path exported = Files.writeString(dir.resolve("exported.xml"), "<project/>");
		set(field(Globals.mainFrame, "configurationDialog"), "configFilePath", exported.toString());
		run(config -> tick(config, "chbxTraceParameters"));
		assertEquals("<project/>", Files.readString(exported));
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(app)));
		Map<String, Long> counts = DataLoader.getInstance().getCallCountsSorted().entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getCount()));
		assertEquals(Map.of("t.Main.main(java.lang.String[])", 1L, "t.Main.add(int, int)", 2L, "t.Main.fail(java.lang.String)", 2L,
				"t.Main.late()", 1L), counts);
		List<String> adds = DataLoader.getInstance().getMainDataSum().stream()
				.filter(s -> s.getCalledMethod().startsWith("t.Main.add")).map(TracedCallsSum::getParameters).collect(Collectors.toList());
		assertEquals(List.of("2, 3", "4, 5"), adds);
	}

	@Test
	void stopTraceAfterAndTraceExceptionsSelectWhatTheLogHolds() throws Exception {
		run(config -> {
			try {
				((JSpinner) field(config, "spnTime")).setValue(300);
				tick(config, "chbxTraceExceptions");
				((JTextField) field(config, "txtExceptions")).setText("IllegalStateException");
				((JTextField) field(config, "txtExceptionText")).setText("bad");
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// late() runs 600 ms in, after the 300 ms; only the exception whose message holds "bad" is logged
		assertFalse(DataLoader.getInstance().getCallCountsSorted().containsKey("t.Main.late()"));
		assertEquals(2, DataLoader.getInstance().getCallCountsSorted().get("t.Main.fail(java.lang.String)").getCount());
		List<String> exceptions = Files.readAllLines(Path.of(Globals.getCurrentDirectoryPath(), "tracedCalls.csv")).stream()
				.filter(l -> l.contains(";Exception;")).collect(Collectors.toList());
		assertEquals(1, exceptions.size());
		assertTrue(exceptions.get(0).endsWith(";java.lang.IllegalStateException: bad input"), exceptions.get(0));
	}

	@Test
	void terminateStopsTheProgramAndLoadsItsPartialTrace() throws Exception {
		// Terminate is ignored until the attacher has found the program, so it is pressed until the log loads.
		run("t.Loop", config -> { }, () -> Globals.processFrame.getBtnTerminate().doClick());
		assertTrue(DataLoader.getInstance().getCallCountsSorted().get("t.Loop.tick()").getCount() > 0);
	}

	@Test
	void terminateReachesTheProgramWhenAnotherJvmEndsAsItStarts() throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		Process other = new ProcessBuilder(java, "-cp", jar.toString(), "t.Loop").start();
		StartTest.waitFor(() -> VirtualMachine.list().stream().anyMatch(d -> d.id().equals("" + other.pid())));
		Globals.attacher = new AttacherThread("t.Loop");
		Globals.attacher.start();
		Thread.sleep(500);
		// the attacher's first listing holds the other JVM, which ends before the program starts
		other.destroy();
		StartTest.waitFor(() -> VirtualMachine.list().stream().noneMatch(d -> d.id().equals("" + other.pid())));
		Process program = new ProcessBuilder(java, "-cp", jar.toString(), "t.Loop").start();
		try {
			for (int i = 0; i < 100 && program.isAlive(); ++i) {
				Globals.attacher.terminateProcess();
				program.waitFor(200, TimeUnit.MILLISECONDS);
			}
			assertFalse(program.isAlive(), "terminated");
		}
		finally {
			program.destroyForcibly();
		}
	}
}
