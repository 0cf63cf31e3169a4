// Stand-in for the maker's spreadsheet library (not available): one row or a run of rows.
package com.mindfusion.spreadsheet;

public class RowRange
{
	private final Worksheet sheet;
	private final int first;
	private final int last;

	RowRange(Worksheet sheet, int first, int last)
	{
		this.sheet = sheet;
		this.first = first;
		this.last = last;
	}

	/** Every row has the worksheet's default height. */
	public Measure getHeight()
	{
		return sheet.getDefaultRowHeight();
	}

	public void setIsHidden(boolean value)
	{
		sheet.setRowsHidden(first, last, value);
	}
}
