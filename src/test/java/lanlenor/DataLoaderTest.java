/*
 * Loads small hand-written trace, parameter and .ini files through the shared DataLoader
 * singleton, then checks the per-call summaries, method counts, recursion flags and call graph
 * that result. Every test clears the singleton first, because both its data and Globals' call
 * graph stay in place from one load to the next. The tests depend on the file name to select the
 * format: tracedCalls.csv for the main log, tracedCallsData.csv for per-line parameters,
 * environment.ini for name/value pairs, and a .txt name is refused. Parameters are loaded after a
 * main log, because they are attached to that log's summaries by line id.
 */
package lanlenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads small logs through DataLoader, the way the program does: JCsvParser reads them and
 * MinMaxCollector pairs each call's CallBegin with its CallEnd.
 */
class DataLoaderTest {
	/**
	 * These are the method texts exactly as written in the CallBegin lines; the summaries and the
	 * count keys are compared against these same strings.
	 */
	private static final String MAIN = "app.Main.main(java.lang.String[])";
	private static final String FACT = "app.Main.fact(int)";
	private static final String RUN = "app.Worker.run()";

	// main calls fact, which calls itself (0 ms, with an Exception line); a second thread runs.
	private static final String TRACE = String.join("\n",
			"2024-05-01 10:00:00.000;\"main\";CallBegin;" + MAIN + ";;;1;",
			"2024-05-01 10:00:00.010;\"main\";CallBegin;" + FACT + ";app.Main@1b6d3586;;2;",
			"2024-05-01 10:00:00.020;\"main\";CallBegin;" + FACT + ";app.Main@1b6d3586;;3;",
			"2024-05-01 10:00:00.030;\"worker\";CallBegin;" + RUN + ";app.Worker@4554617c;;4;",
			"2024-05-01 10:00:00.020;\"main\";Exception;;;;3;java.lang.IllegalStateException: deep",
			"2024-05-01 10:00:00.020;\"main\";CallEnd;;;0;3;",
			"2024-05-01 10:00:00.010;\"main\";CallEnd;;;25;2;",
			"2024-05-01 10:00:00.030;\"worker\";CallEnd;;;7;4;",
			"",
			"2024-05-01 10:00:00.000;\"main\";CallEnd;;;100;1;") + "\n";

	/**
	 * JUnit creates a new folder for each test, so a file written by one test is never seen by
	 * another.
	 */
	@TempDir
	Path dir;

	private DataLoader loader;

	@BeforeEach
	void reset() {
		// The same instance that the program and Globals use, so clearAll must run before every
		// load, or earlier summaries would be added to the new counts.
		loader = DataLoader.getInstance();
		loader.clearAll();
	}

	private String write(String name, String content) throws Exception {
		// Returns the path as a string because loadFromFile accepts a path, not file contents.
		return Files.writeString(dir.resolve(name), content).toString();
	}

	@Test
	void traceGivesOneSummaryPerCallWithCountsSumsAndGraph() throws Exception {
		loader.loadFromFile(write("tracedCalls.csv", TRACE));

		List<TracedCallsSum> sums = loader.getMainDataSum();
		// There is one summary per CallBegin, in the order they begin, so the two fact calls stay
		// separate even though they share a method.
		assertEquals(List.of(MAIN, FACT, FACT, RUN), sums.stream().map(TracedCallsSum::getCalledMethod).collect(Collectors.toList()));
		assertEquals(List.of(100L, 25L, 0L, 7L), sums.stream().map(TracedCallsSum::getExecutionTime).collect(Collectors.toList()));
		assertEquals(List.of("main", "main", "main", "worker"), sums.stream().map(TracedCallsSum::getThread).collect(Collectors.toList()));
		// start from the CallBegin (min), end from the CallEnd (max)
		long t0 = sums.get(0).getMillisecondsStart();
		assertEquals(t0 + 100, sums.get(0).getMillisecondsEnd());
		// The outer fact begins at .010, which is t0 + 10, and its CallEnd gives 25 ms, so it ends
		// at t0 + 35.
		assertEquals(t0 + 35, sums.get(1).getMillisecondsEnd());
		assertEquals(t0 + 20, sums.get(2).getMillisecondsStart());
		// summaries are keyed by the CallBegin, which the call tree holds, even where the lines tie
		assertTrue(loader.getTcrToTcs().keySet().stream().allMatch(r -> r.getAction() == ActionType.Begin));

		Map<String, java.util.LongSummaryStatistics> counts = loader.getCallCountsSorted();
		assertEquals(FACT, counts.keySet().iterator().next());
		assertEquals(2, counts.get(FACT).getCount());
		// FACT's total is 25 + 0 = 25 ms across two calls, while MAIN's single call contributes
		// its full 100 ms.
		assertEquals(25, counts.get(FACT).getSum());
		assertEquals(100, counts.get(MAIN).getSum());

		assertTrue(loader.getLineIdDictionary().get(2L).getIsRecursive());
		assertFalse(loader.getLineIdDictionary().get(1L).getIsRecursive());
		// Only main→fact appears; neither fact calling itself nor the worker's run, which has no
		// traced caller, adds a pair.
		assertEquals(Set.of(new MethodPair(MAIN, FACT)), Globals.GetInstance().mapOfCallGraph.keySet());
	}

	@Test
	void traceStartingMidRunKeepsTheCallsItHas() throws Exception {
		// worker's call began before the trace; its lines, without fractional seconds, are in the noon hour
		loader.loadFromFile(write("tracedCalls.csv", String.join("\n",
				"2024-05-01 12:00:00;\"worker\";Exception;;;;9;java.lang.IllegalStateException: late",
				"2024-05-01 12:00:00;\"worker\";CallEnd;;;5;9;",
				"2024-05-01 11:59:59.990;\"main\";CallBegin;" + MAIN + ";;;1;",
				"2024-05-01 11:59:59.990;\"main\";CallEnd;;;100;1;") + "\n"));

		List<TracedCallsSum> sums = loader.getMainDataSum();
		assertEquals(List.of(1L, 9L), sums.stream().map(TracedCallsSum::getLineId).collect(Collectors.toList()));
		assertEquals(sums.get(0).getMillisecondsStart() + 10, sums.get(1).getMillisecondsStart());
		// The call without a CallBegin appears in the summaries but is left out of the method
		// counts.
		assertEquals(Set.of(MAIN), loader.getCallCountsSorted().keySet());
	}

	@Test
	void mainLogWhoseFieldsOnlyTheQuotedDelimiterFindsIsSplitWithIt() throws Exception {
		// the ';' in the JVM signature leaves eight fields only at ';"'
		String sig = "app.Main.main([Ljava/lang/String;)V";
		// The seven ';"' separators produce eight fields per line, as the plain format does, while
		// the ';' inside the signature stays in place.
		loader.loadFromFile(write("tracedCalls.csv", String.join(";\"", "2024-05-01 10:00:00.000", "main", "CallBegin", sig, "", "", "1", "")
				+ "\n" + String.join(";\"", "2024-05-01 10:00:00.000", "main", "CallEnd", "", "", "100", "1", "") + "\n"));

		TracedCallsSum sum = loader.getMainDataSum().get(0);
		assertEquals(List.of(sig, 100L, "main"), List.of(sum.getCalledMethod(), sum.getExecutionTime(), sum.getThread()));
	}

	@Test
	void parametersJoinPerCallAndMalformedDataLinesAreDropped() throws Exception {
		loader.loadFromFile(write("tracedCalls.csv", TRACE));
		loader.loadFromFile(write("tracedCallsData.csv", "2;\"5\"\nx;\"bad\"\n3;\"4\"\n2;\"extra\"\n"));

		// Of the four data lines, "x" is not a line id, so only three records are kept.
		assertEquals(3, loader.getMainDetailedLog().size());
		Map<Long, String> params = loader.getMainDataSum().stream()
				.filter(s -> s.getParameters() != null)
				.collect(Collectors.toMap(TracedCallsSum::getLineId, TracedCallsSum::getParameters));
		assertEquals(Map.of(2L, "5, extra", 3L, "4"), params);
	}

	@Test
	void iniFileSplitsAtFirstEqualsAndSkipsSectionsAndComments() throws Exception {
		loader.loadFromFile(write("environment.ini", "[env]\n; note\n# note\n\nPATH=/usr/bin:/bin\nOPTS=-Da=b\nEMPTY=\n"));

		List<String> recs = new ArrayList<>();
		loader.getEnvironmentVariablesLog().forEach(r -> recs.add(r.getName() + "|" + r.getValue()));
		// Splitting at the first '=' keeps "-Da=b" whole, "EMPTY=" produces an empty value, and
		// the section header, comment lines and blank line produce no records.
		assertEquals(List.of("PATH|/usr/bin:/bin", "OPTS|-Da=b", "EMPTY|"), recs);
	}

	@Test
	void unsupportedFileIsRefused() {
		// The .txt file is never written, and the expected FileFormatException is raised instead
		// of any I/O error.
		assertThrows(FileFormatException.class, () -> loader.loadFromFile(dir.resolve("trace.txt").toString()));
	}
}
