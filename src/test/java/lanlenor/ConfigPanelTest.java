/*
 * Drives the Config dialog of a new MainFrame as a user would: it answers file choosers and
 * message boxes from the test thread and reads the dialog's private fields by reflection. A small
 * jar and its classes are compiled once into a shared temporary directory. Every window is
 * disposed after each test.
 */
package lanlenor;

import static lanlenor.StartTest.showing;
import static lanlenor.StartTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Config panel MainFrame shows: Browse, the > and < buttons and Export, with their file choosers and
 * messages answered as a user would.
 */
class ConfigPanelTest {
	/**
	 * Static, so the directory and the compiled files are shared by all tests in the class.
	 */
	@TempDir
	static Path dir;
	private ConfigDialog config;

	@BeforeAll
	static void build() throws Exception {
		Path app = Files.writeString(dir.resolve("App.java"), "package p; public class App { public static void main(String[] a) { Util.f(); } }");
		Path util = Files.writeString(dir.resolve("Util.java"), "package p; public class Util { static void f() { } }");
		// Compiles App, which has main and calls Util, and Util into dir; a result of 0 means
		// success. getSystemJavaCompiler needs a JDK.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), app.toString(), util.toString()));
		// The jar holds just the two class entries and no manifest.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(dir.resolve("p.jar")))) {
			for (String c : List.of("p/App.class", "p/Util.class")) {
				out.putNextEntry(new ZipEntry(c));
				out.write(Files.readAllBytes(dir.resolve(c)));
			}
		}
	}

	@BeforeEach
	void open() {
		// Each test gets its own MainFrame as the global main frame, and reaches the dialog
		// through MainFrame's private configurationDialog field.
		Globals.mainFrame = new MainFrame();
		config = get("configurationDialog", Globals.mainFrame);
	}

	@AfterEach
	void close() throws Exception {
		StartTest.disposeWindows();
	}

	@Test
	void browseJarListsItsClassesUntracedAndItsMainClassAndTheArrowsMoveThem() throws Exception {
		choose("btnBrowse", "p.jar");
		// The lists fill some time after the chooser closes, so the test waits for them before it
		// checks anything on the event thread.
		waitFor(() -> items("lstUntracedClasses").size() == 2);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(List.of("p.App", "p.Util"), items("lstUntracedClasses"));
			assertEquals(List.of("p.App"), items("cmbMainClass"));
			// Run stays disabled while no class is traced and becomes enabled once one is.
			assertFalse(config.getRunButton().isEnabled());
			move("lstUntracedClasses", "p.Util", "btnTrace");
			assertEquals(List.of("p.App"), items("lstUntracedClasses"));
			assertEquals(List.of("p.Util"), items("lstTracedClasses"));
			assertTrue(config.getRunButton().isEnabled());
			move("lstTracedClasses", "p.Util", "btnUntrace");
			// Untracing puts p.Util back after p.App in the untraced list.
			assertEquals(List.of("p.App", "p.Util"), items("lstUntracedClasses"));
			assertEquals(List.of(), items("lstTracedClasses"));
			assertFalse(config.getRunButton().isEnabled());
		});
	}

	@Test
	void browseClassWithoutMainWarnsAndTracesItUnderItsPackage() throws Exception {
		choose("btnBrowse", "p/Util.class");
		JOptionPane warning = showing(JOptionPane.class);
		assertEquals("No main method found!", warning.getMessage());
		SwingUtilities.invokeAndWait(() -> warning.setValue(JOptionPane.OK_OPTION));
		// A bare class with no main is traced under its package name, while the main class combo
		// shows only its simple name.
		waitFor(() -> items("lstTracedClasses").equals(List.of("p.Util")) && items("cmbMainClass").equals(List.of("Util")));
	}

	@Test
	void exportWritesTheTracedClassesAndTraceOptionsToTheChosenFile() throws Exception {
		choose("btnBrowse", "p.jar");
		waitFor(() -> items("lstUntracedClasses").size() == 2);
		SwingUtilities.invokeAndWait(() -> {
			move("lstUntracedClasses", "p.App", "btnTrace");
			this.<AbstractButton>get("chbxTraceParameters", config).doClick();
			this.<JSpinner>get("spnTime", config).setValue(5);
			this.<JComboBox<?>>get("cmbTime", config).setSelectedItem("seconds");
			this.<AbstractButton>get("chbxTraceExceptions", config).doClick();
			this.<JTextField>get("txtExceptions", config).setText("IllegalStateException");
		});
		// a cancelled Export writes nothing, not even where Run writes its config
		Path runConfig = Path.of(Globals.getCurrentDirectoryPath(), "config.xml");
		Files.deleteIfExists(runConfig);
		choose("btnExport", null);
		SwingUtilities.invokeAndWait(() -> assertFalse(Files.exists(runConfig)));
		// a name without .xml gets it
		choose("btnExport", "cfg");
		Path xml = dir.resolve("cfg.xml");
		waitFor(() -> Files.exists(xml));
		String written = Files.readString(xml);
		for (String e : List.of("<project format=\"1\" name=\"p\">", "<classes>p.App</classes>", "<untracedClasses>p.Util</untracedClasses>",
				"<traceParameters>yes</traceParameters>", "<stopTracingAfter>5 seconds</stopTracingAfter>",
				"<traceException>IllegalStateException</traceException>")) {
			assertTrue(written.contains(e), e + " in\n" + written);
		}
	}

	/** Presses the button and answers its file chooser with the file in dir, or cancels it for null. */
	private void choose(String button, String file) throws Exception {
		// invokeLater rather than invokeAndWait: the click opens a modal chooser that blocks
		// inside doClick until it is answered, and waiting on it would block the thread that has
		// to answer.
		SwingUtilities.invokeLater(() -> this.<AbstractButton>get(button, config).doClick());
		JFileChooser chooser = showing(JFileChooser.class);
		// The selection is set and approved on the event thread, as a user's click would be.
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				chooser.cancelSelection();
				return;
			}
			chooser.setSelectedFile(dir.resolve(file).toFile());
			chooser.approveSelection();
		});
	}

	private void move(String list, String value, String button) {
		// false means the list is not scrolled to the selected value.
		this.<JList<?>>get(list, config).setSelectedValue(value, false);
		this.<AbstractButton>get(button, config).doClick();
	}

	private List<Object> items(String name) {
		Object c = get(name, config);
		// Both combo boxes and lists expose a ListModel, so one loop reads either.
		ListModel<?> model = c instanceof JComboBox ? ((JComboBox<?>) c).getModel() : ((JList<?>) c).getModel();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < model.getSize(); ++i) {
			items.add(model.getElementAt(i));
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name, Object o) {
		try {
			// getDeclaredField finds only fields declared on the object's own class, not inherited
			// ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		}
		catch (ReflectiveOperationException e) {
			// Wrapping the checked exception lets this be called inside event-thread lambdas.
			throw new RuntimeException(e);
		}
	}
}
