/*
 * Runs the permission, environment, checksum and difference commands of HyperDebugCommands against
 * files the tests create in a temporary folder. Each command returns the path of an .ini file,
 * which is read back through JCsvParser.IniFile2List into a map from name to value, so the tests
 * check entries rather than raw text. The final test also runs a command that fails for many
 * folders, and checks that it still finishes and that the program's command script keeps its
 * permission bits.
 */
package lanlenor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Debug menu's collect jobs run through HyperDebugCommands and the hd-command stand-in beside the jar;
 * each .ini is read back with the program's own parser.
 */
class HyperDebugCommandsTest {

	@TempDir
	Path dir;

	private static Map<String, String> read(String iniPath) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		// The callback returns each split name/value pair unchanged; the LinkedHashMap keeps file
		// order, and a repeated name keeps its last value.
		for (String[] v : JCsvParser.IniFile2List(iniPath, new CallBack<String[], String[]>() {
			@Override
			public String[] call(String[] data) {
				return data;
			}
		})) {
			map.put(v[0], v[1]);
		}
		return map;
	}

	private static String sha256(String text) throws Exception {
		// The text is encoded with the platform default charset and rendered as lowercase hex, the
		// HexFormat.of() default, to match the checksum values in the .ini.
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes()));
	}

	@Test
	void collectPermissionsOfTwoFoldersOneWithASpace() throws Exception {
		Path a = Files.createDirectory(dir.resolve("a"));
		Path b = Files.createDirectory(dir.resolve("d 2"));
		Files.writeString(b.resolve("f g"), "x");
		// quoted and joined as PanelCollectPermissions.getDirectories does
		Map<String, String> ini = read(HyperDebugCommands.collectPermissions(a + ",\"" + b + "\""));
		// There are three entries: both folders and the one file inside "d 2"; folder a is empty.
		assertEquals(3, ini.size());
		// Expects "drwx", six more permission characters, a space, then owner:group.
		assertTrue(ini.get(a.toString()).matches("drwx[-rwx]{6} \\S+:\\S+"));
		assertTrue(ini.get(b + "/f g").startsWith("-rw"));
	}

	@Test
	void collectEnvironmentVariablesWithAndWithoutExclude() throws Exception {
		Map<String, String> all = read(HyperDebugCommands.collectEnvironmentVariables());
		assertEquals(System.getenv("PATH"), all.get("PATH"));
		assertTrue(all.containsKey("HOME"));
		Map<String, String> some = read(HyperDebugCommands.collectEnvironmentVariables("PATH,HOME"));
		assertFalse(some.containsKey("PATH") || some.containsKey("HOME"));
		// Excluding two names removes exactly those two entries and nothing else.
		assertEquals(all.size() - 2, some.size());
	}

	@Test
	void calculateChecksumsSkipsExcludedNames() throws Exception {
		Files.createDirectories(dir.resolve("s"));
		Files.writeString(dir.resolve("s/b c.txt"), "two");
		Files.writeString(dir.resolve("x.log"), "log");
		Map<String, String> ini = read(HyperDebugCommands.calculateChecksums(dir.toString(), "*.log"));
		// The key is the path relative to the scanned folder, and x.log is excluded by the "*.log"
		// pattern.
		assertEquals(Map.of("s/b c.txt", sha256("two")), ini);
	}

	@Test
	void showDifferencesListsChangedAddedRemoved() throws Exception {
		Files.writeString(dir.resolve("a"), "1");
		Files.writeString(dir.resolve("b"), "2");
		Files.writeString(dir.resolve("c"), "3");
		Files.writeString(dir.resolve("x.log"), "log");
		// This returns the path of the baseline .ini, which showDifferences reads back later.
		String checksums = HyperDebugCommands.calculateChecksums(dir.toString(), "*.log");
		Files.writeString(dir.resolve("a"), "changed");
		Files.delete(dir.resolve("b"));
		Files.writeString(dir.resolve("new"), "4");
		Files.writeString(dir.resolve("x.log"), "more log");
		Map<String, String> ini = read(HyperDebugCommands.showDifferences(dir.toString(), checksums));
		// c is unchanged and does not appear; x.log is absent from the result even though it is
		// not in the baseline and its content changed.
		assertEquals(Map.of("a", "changed", "new", "added", "b", "removed"), ini);
	}

	@Test
	void aCommandLeavesTheProgramsFilesAsTheyWereAndEndsWhateverItPrints() throws Exception {
		Path script = Path.of(Globals.getCurrentDirectoryPath(), "HyperDebug", "hd-command");
		// The script is made executable first, so the final assertion checks that the command left
		// these bits unchanged.
		Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
		// each folder that is gone gives a line of error output, more than a pipe holds
		String gone = IntStream.range(0, 300).mapToObj(i -> dir + "/" + "gone".repeat(60) + i).collect(Collectors.joining(","));
		// None of the folders exist, so the .ini is empty; the preemptive 30 s limit makes a
		// command that stops progressing fail the test instead of stalling the build.
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> read(HyperDebugCommands.collectPermissions(gone))).isEmpty());
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script)));
	}
}
