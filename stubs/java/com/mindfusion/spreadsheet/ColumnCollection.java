// Stand-in for the maker's spreadsheet library (not available): the columns of a worksheet.
package com.mindfusion.spreadsheet;

public class ColumnCollection
{
	private final Worksheet sheet;

	ColumnCollection(Worksheet sheet)
	{
		this.sheet = sheet;
	}

	public ColumnRange get(int index)
	{
		return new ColumnRange(sheet, index, index);
	}

	/** Columns first to last inclusive; none when last < first. */
	public ColumnRange get(int first, int last)
	{
		return new ColumnRange(sheet, first, last);
	}

	/** How many columns a worksheet has. */
	public int getCount()
	{
		return Worksheet.COLUMN_COUNT;
	}
}
