// Stand-in for the maker's spreadsheet library (not available): the blocks of cells of a worksheet.
package com.mindfusion.spreadsheet;

public class CellRangeCollection
{
	private final Worksheet sheet;

	CellRangeCollection(Worksheet sheet)
	{
		this.sheet = sheet;
	}

	public CellRange get(int column1, int row1, int column2, int row2)
	{
		return new CellRange(sheet, column1, row1, column2, row2);
	}
}
