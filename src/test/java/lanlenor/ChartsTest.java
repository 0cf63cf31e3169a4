/*
 * Checks the bar charts for Method Data (menu 8) and Time Monitor (menu 16) on a synthetic
 * one-thread log: the values, top labels, axis labels, tooltips and bar colours of the single
 * series. Every test starts from a cleared DataLoader and writes its own log.
 */
package lanlenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mindfusion.charting.LabelKinds;
import com.mindfusion.charting.Series;
import com.mindfusion.charting.swing.BarChart;

import java.awt.Color;
import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Method Data (menu 8) and Time Monitor (menu 16): iFrame.TaskGraph builds the bar chart from the
 * log's per-method counts and execution times, as MainFrame does when the tree entry is chosen.
 */
class ChartsTest {
	/**
	 * 52 characters long, so it exceeds the 40-character axis-label limit.
	 */
	private static final String LONG = "app.service.Worker.computeEverything(java.util.List)";

	@TempDir
	Path dir;

	@BeforeEach
	void reset() {
		DataLoader.getInstance().clearAll();
	}

	// main (100 ms) calls a() 4 times (5 ms each), LONG 3 times (40 ms each) and b() twice (3 ms each).
	private BarChart chart(int menu) throws Exception {
		List<String> lines = new ArrayList<>();
		// Ids start at 2 because main takes id 1; each call begins and ends at once, so all of
		// them sit directly under main.
		int id = 2;
		for (Object[] m : new Object[][] { { "app.A.a()", 4, 5 }, { LONG, 3, 40 }, { "app.B.b()", 2, 3 } })
			for (int k = 0; k < (int) m[1]; k++, id++) {
				lines.add("2024-05-01 10:00:00.000;\"main\";CallBegin;" + m[0] + ";app.X@1;;" + id + ";");
				lines.add("2024-05-01 10:00:00.000;\"main\";CallEnd;;app.X@1;" + m[2] + ";" + id + ";");
			}
		// main's CallBegin goes at the front and its CallEnd at the back, so it encloses every
		// other call.
		lines.add(0, "2024-05-01 10:00:00.000;\"main\";CallBegin;app.Main.main(java.lang.String[]);;;1;");
		lines.add("2024-05-01 10:00:00.000;\"main\";CallEnd;;;100;1;");
		Path log = Files.write(dir.resolve("tracedCalls.csv"), lines);

		// The last selected menu is set to the same menu StartTask is given.
		Globals.GetInstance().setLastMenuSelected(menu);
		iFrame frame = new iFrame(log.toString());
		frame.StartTask(menu);
		// Returns the first bar chart directly in the content pane; no chart means the task built
		// something else.
		for (Component c : frame.getContentPane().getComponents())
			if (c instanceof BarChart)
				return (BarChart) c;
		throw new AssertionError("no chart");
	}

	private static Series series(BarChart chart) {
		List<Series> series = chart.getPlot().getSeriesRenderers().get(0).getSeries();
		assertEquals(1, series.size());
		return series.get(0);
	}

	/**
	 * A null kind reads the bar values, which are in the series' second column; any other kind
	 * reads that label.
	 */
	private static List<Object> column(Series s, LabelKinds kind) {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < s.getSize(); i++)
			out.add(kind == null ? (Object) s.getValue(i, 1) : s.getLabel(i, kind));
		return out;
	}

	@Test
	void methodDataChartsCallCountsMostCalledFirst() throws Exception {
		Series s = series(chart(8));
		assertEquals("Call count", s.getTitle());
		// Counts sorted descending: a 4, LONG 3, b 2, main 1.
		assertEquals(Arrays.asList(4.0, 3.0, 2.0, 1.0), column(s, null));
		assertEquals(Arrays.asList("4", "3", "2", "1"), column(s, LabelKinds.TopLabel));
		// Y labels of 40 characters or more are cut to 37 plus "..."; the tooltip keeps the full name.
		assertEquals(LONG.substring(0, 37) + "...", s.getLabel(1, LabelKinds.YAxisLabel));
		assertEquals(LONG, s.getLabel(1, LabelKinds.ToolTip));
		assertEquals("app.A.a()", s.getLabel(0, LabelKinds.YAxisLabel));
	}

	@Test
	void timeMonitorChartsExecutionTimeSums() throws Exception {
		Series s = series(chart(16));
		assertEquals("Execution time", s.getTitle());
		// Kept in call-count order, not sorted by time: a 4 × 5 = 20, LONG 3 × 40 = 120, b 2 × 3 =
		// 6, main 100.
		assertEquals(Arrays.asList(20.0, 120.0, 6.0, 100.0), column(s, null));
		assertEquals(Arrays.asList("20", "120", "6", "100"), column(s, LabelKinds.TopLabel));
		assertEquals(LONG, s.getLabel(1, LabelKinds.ToolTip));
		assertFalse(column(s, LabelKinds.YAxisLabel).contains(null));
	}

	@Test
	void barIsDarkWhereTheValueRisesAndLightWhereItFalls() throws Exception {
		BarChart c = chart(16);
		Color rising = new Color(58, 92, 124), falling = new Color(102, 154, 204);
		List<Color> fills = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			fills.add(c.getPlot().getSeriesStyle().fill(0, i).toColor());
		// sums 20, 120, 6, 100 (in call-count order); the first bar is always "falling"
		assertEquals(Arrays.asList(falling, rising, falling, rising), fills);
	}
}
