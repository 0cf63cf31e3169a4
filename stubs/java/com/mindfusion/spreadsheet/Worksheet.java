// Stand-in for the maker's spreadsheet library (not available): one sheet of a workbook. It keeps
// its cells sparsely (a row's arrays exist once something is written to it, cells with the same
// look share one StyleData), column widths and looks, hidden rows and columns, the frozen rows and
// the autofilter. It may be filled from any thread; the view reads it under its lock.
package com.mindfusion.spreadsheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntFunction;
import java.util.function.UnaryOperator;

public class Worksheet
{
	static final int ROW_COUNT = 1048576;
	static final int COLUMN_COUNT = 16384;

	private final Workbook workbook;
	private final List<WorksheetListener> listeners = new CopyOnWriteArrayList<>();
	private final CellCollection cells = new CellCollection(this);
	private final CellRangeCollection cellRanges = new CellRangeCollection(this);
	private final ColumnCollection columns = new ColumnCollection(this);
	private final RowCollection rows = new RowCollection(this);
	private final ArrayList<Object[]> data = new ArrayList<>();
	private final ArrayList<StyleData[]> styles = new ArrayList<>();
	private final HashMap<StyleData, StyleData> knownStyles = new HashMap<>();
	private final HashMap<Integer, Measure> widths = new HashMap<>();
	private final HashMap<Integer, StyleData> columnStyles = new HashMap<>();
	private final BitSet hiddenRows = new BitSet();
	private final BitSet filteredRows = new BitSet();
	private final BitSet hiddenColumns = new BitSet();
	private volatile String name;
	private volatile boolean visible = true;
	private Measure defaultRowHeight = Measure.pixel(20);
	private int frozenRows;
	private int usedRows;
	private int usedColumns;
	private int initDepth;
	private AutoFilter autoFilter;
	/** Counts the changes of what rows and columns are on display and of their sizes. */
	int layoutVersion;

	Worksheet(Workbook workbook, String name)
	{
		this.workbook = workbook;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
		workbook.tabsChanged();
	}

	boolean isVisible()
	{
		return visible;
	}

	/** A worksheet that is not visible has no tab. */
	public void setVisible(boolean value)
	{
		visible = value;
		workbook.tabsChanged();
	}

	public CellCollection getCells()
	{
		return cells;
	}

	public CellRangeCollection getCellRanges()
	{
		return cellRanges;
	}

	public ColumnCollection getColumns()
	{
		return columns;
	}

	public RowCollection getRows()
	{
		return rows;
	}

	public void addWorksheetListener(WorksheetListener listener)
	{
		listeners.add(listener);
	}

	/** Holds back the view's updates until endInit. */
	public synchronized void beginInit()
	{
		initDepth++;
	}

	public synchronized void endInit()
	{
		if (initDepth > 0 && --initDepth == 0)
			workbook.sheetChanged();
	}

	/** Empties the worksheet: data, looks, sizes, hidden rows and columns, frozen rows, the autofilter. */
	public synchronized void clear()
	{
		data.clear();
		styles.clear();
		knownStyles.clear();
		widths.clear();
		columnStyles.clear();
		hiddenRows.clear();
		filteredRows.clear();
		hiddenColumns.clear();
		defaultRowHeight = Measure.pixel(20);
		frozenRows = 0;
		usedRows = 0;
		usedColumns = 0;
		autoFilter = null;
		changed(true);
	}

	/** The first rows stay on top of the view while it scrolls. */
	public synchronized void setFrozenRowCount(int value)
	{
		frozenRows = value;
		changed(true);
	}

	synchronized int getFrozenRowCount()
	{
		return frozenRows;
	}

	public synchronized void setDefaultRowHeight(Measure value)
	{
		defaultRowHeight = value;
		changed(true);
	}

	synchronized Measure getDefaultRowHeight()
	{
		return defaultRowHeight;
	}

	/** Null until a range's autoFilter() is called. */
	public synchronized AutoFilter getAutoFilter()
	{
		return autoFilter;
	}

	synchronized void setAutoFilter(AutoFilter value)
	{
		autoFilter = value;
		filteredRows.clear();
		changed(true);
	}

	/** Sorts the range's rows (its columns only) by the keys; numbers by value, other data by their text. */
	public synchronized void sort(CellRange range, SortOptions options)
	{
		Integer[] order = new Integer[Math.max(0, range.row2 - range.row1 + 1)];
		Arrays.setAll(order, i -> range.row1 + i);
		Comparator<Integer> byKeys = (a, b) -> 0;
		for (SortKey key : options.getKeys()) {
			Comparator<Integer> byKey = (a, b) -> compare(getData(key.getColumn(), a), getData(key.getColumn(), b));
			byKeys = byKeys.thenComparing(key.getOrder() == SortOrder.Descending ? byKey.reversed() : byKey);
		}
		Arrays.sort(order, byKeys);
		int width = range.column2 - range.column1 + 1;
		Object[][] sortedData = new Object[order.length][width];
		StyleData[][] sortedStyles = new StyleData[order.length][width];
		for (int i = 0; i < order.length; i++)
			for (int c = 0; c < width; c++) {
				sortedData[i][c] = at(data, order[i], range.column1 + c);
				sortedStyles[i][c] = at(styles, order[i], range.column1 + c);
			}
		for (int i = 0; i < order.length; i++)
			for (int c = 0; c < width; c++) {
				slot(data, range.row1 + i, range.column1 + c, Object[]::new)[range.column1 + c] = sortedData[i][c];
				slot(styles, range.row1 + i, range.column1 + c, StyleData[]::new)[range.column1 + c] = sortedStyles[i][c];
			}
		changed(false);
	}

	private static int compare(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return display(a).compareToIgnoreCase(display(b));
	}

	/** What a cell shows for its data: a text without its leading apostrophe. */
	static String display(Object data)
	{
		if (data == null)
			return "";
		String text = data.toString();
		return data instanceof String && text.startsWith("'") ? text.substring(1) : text;
	}

	synchronized Object getData(int column, int row)
	{
		return at(data, row, column);
	}

	synchronized String getDisplayValue(int column, int row)
	{
		return display(at(data, row, column));
	}

	synchronized void setData(int column, int row, Object value)
	{
		slot(data, row, column, Object[]::new)[column] = value;
		boolean grows = value != null && (row >= usedRows || column >= usedColumns);
		if (grows) {
			usedRows = Math.max(usedRows, row + 1);
			usedColumns = Math.max(usedColumns, column + 1);
		}
		changed(grows);
	}

	/** One more than the last row holding data. */
	synchronized int getUsedRowCount()
	{
		return usedRows;
	}

	/** One more than the last column holding data. */
	synchronized int getUsedColumnCount()
	{
		return usedColumns;
	}

	synchronized StyleData getStyleData(int column, int row)
	{
		StyleData own = at(styles, row, column);
		return own != null ? own : getColumnStyle(column);
	}

	synchronized void updateStyles(CellRange range, UnaryOperator<StyleData> change)
	{
		for (int row = range.row1; row <= range.row2; row++)
			for (int column = range.column1; column <= range.column2; column++) {
				StyleData changed = change.apply(getStyleData(column, row));
				StyleData known = knownStyles.putIfAbsent(changed, changed);
				slot(styles, row, column, StyleData[]::new)[column] = known != null ? known : changed;
			}
		changed(false);
	}

	synchronized StyleData getColumnStyle(int column)
	{
		return columnStyles.getOrDefault(column, StyleData.DEFAULT);
	}

	synchronized void updateColumnStyles(int first, int last, UnaryOperator<StyleData> change)
	{
		for (int column = first; column <= last; column++)
			columnStyles.put(column, change.apply(getColumnStyle(column)));
		changed(false);
	}

	synchronized Measure getColumnWidth(int column)
	{
		return widths.getOrDefault(column, Measure.pixel(80));
	}

	/** The view sets the width a user dragged without a relayout (layout false). */
	synchronized void setColumnWidth(int first, int last, Measure value, boolean layout)
	{
		for (int column = first; column <= last; column++)
			widths.put(column, value);
		if (layout)
			changed(true);
	}

	synchronized void setRowsHidden(int first, int last, boolean value)
	{
		if (first <= last)
			hiddenRows.set(first, last + 1, value);
		changed(true);
	}

	synchronized void setColumnsHidden(int first, int last, boolean value)
	{
		if (first <= last)
			hiddenColumns.set(first, last + 1, value);
		changed(true);
	}

	/** Hidden by setIsHidden, not by the autofilter. */
	synchronized boolean isRowHidden(int row)
	{
		return hiddenRows.get(row);
	}

	synchronized boolean isRowShown(int row)
	{
		return !hiddenRows.get(row) && !filteredRows.get(row);
	}

	synchronized boolean isColumnShown(int column)
	{
		return !hiddenColumns.get(column);
	}

	synchronized boolean isHidden(int column, int row)
	{
		return !isRowShown(row) || !isColumnShown(column);
	}

	/** Marks the rows of the filter's range that its picks drop. */
	synchronized void applyFilter(AutoFilter filter)
	{
		filteredRows.clear();
		int last = Math.min(filter.row2, usedRows - 1);
		for (int row = filter.row1 + 1; row <= last; row++)
			if (!filter.passes(row, -1))
				filteredRows.set(row);
		changed(true);
	}

	void fireAutoFilterChanged()
	{
		AutoFilterChangedEvent e = new AutoFilterChangedEvent(this);
		for (WorksheetListener listener : listeners)
			listener.autoFilterChanged(e);
	}

	/** Tells the view, unless between beginInit and endInit. */
	private void changed(boolean layout)
	{
		if (layout)
			layoutVersion++;
		if (initDepth == 0)
			workbook.sheetChanged();
	}

	private static <T> T at(ArrayList<T[]> list, int row, int column)
	{
		T[] cells = row < list.size() ? list.get(row) : null;
		return cells != null && column < cells.length ? cells[column] : null;
	}

	/** The row's array, made or grown so that it holds the column. */
	private static <T> T[] slot(ArrayList<T[]> list, int row, int column, IntFunction<T[]> create)
	{
		while (list.size() <= row)
			list.add(null);
		T[] cells = list.get(row);
		if (cells == null || cells.length <= column) {
			T[] grown = create.apply(Math.max(column + 1, 8));
			if (cells != null)
				System.arraycopy(cells, 0, grown, 0, cells.length);
			list.set(row, grown);
			cells = grown;
		}
		return cells;
	}
}
