// Stand-in for the maker's spreadsheet library (not available): the rows of a worksheet.
package com.mindfusion.spreadsheet;

public class RowCollection
{
	private final Worksheet sheet;

	RowCollection(Worksheet sheet)
	{
		this.sheet = sheet;
	}

	public RowRange get(int index)
	{
		return new RowRange(sheet, index, index);
	}

	/** Rows first to last inclusive; none when last < first. */
	public RowRange get(int first, int last)
	{
		return new RowRange(sheet, first, last);
	}

	/** How many rows a worksheet has. */
	public int getCount()
	{
		return Worksheet.ROW_COUNT;
	}
}
