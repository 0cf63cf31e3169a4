// Stand-in for the maker's spreadsheet library (not available): a worksheet's autofilter. Its first
// row holds the filter buttons; a value picked for a column hides the rows below whose cell in
// that column shows another value (picks in several columns all apply).
package com.mindfusion.spreadsheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AutoFilter
{
	private final Worksheet sheet;
	private final int column1;
	final int row1;
	private final int column2;
	final int row2;
	private final Map<Integer, String> picks = new HashMap<>();

	AutoFilter(Worksheet sheet, int column1, int row1, int column2, int row2)
	{
		this.sheet = sheet;
		this.column1 = column1;
		this.row1 = row1;
		this.column2 = column2;
		this.row2 = row2;
	}

	/** Drops every pick and shows the filtered rows again. */
	public void showAllData()
	{
		synchronized (sheet) {
			if (picks.isEmpty())
				return;
			picks.clear();
			sheet.applyFilter(this);
		}
		sheet.fireAutoFilterChanged();
	}

	/** Keeps the rows whose cell in column shows value; null keeps all values of that column. */
	void filter(int column, String value)
	{
		synchronized (sheet) {
			if (value == null)
				picks.remove(column);
			else
				picks.put(column, value);
			sheet.applyFilter(this);
		}
		sheet.fireAutoFilterChanged();
	}

	/** Whether the cell holds a filter button. */
	boolean hasButton(int column, int row)
	{
		return row == row1 && column >= column1 && column <= column2;
	}

	String getPick(int column)
	{
		synchronized (sheet) {
			return picks.get(column);
		}
	}

	/** Whether the row passes the picks of all columns but one (-1: all of them). */
	boolean passes(int row, int exceptColumn)
	{
		for (Map.Entry<Integer, String> pick : picks.entrySet())
			if (pick.getKey() != exceptColumn && !pick.getValue().equals(sheet.getDisplayValue(pick.getKey(), row)))
				return false;
		return true;
	}

	/** The sorted values a column offers: those of its rows not hidden and kept by the other columns' picks. */
	List<String> values(int column)
	{
		TreeSet<String> values = new TreeSet<>();
		synchronized (sheet) {
			int last = Math.min(row2, sheet.getUsedRowCount() - 1);
			for (int row = row1 + 1; row <= last; row++)
				if (!sheet.isRowHidden(row) && passes(row, column))
					values.add(sheet.getDisplayValue(column, row));
		}
		return new ArrayList<>(values);
	}
}
