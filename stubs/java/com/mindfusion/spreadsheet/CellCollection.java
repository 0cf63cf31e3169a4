// Stand-in for the maker's spreadsheet library (not available): the cells of a worksheet.
package com.mindfusion.spreadsheet;

public class CellCollection
{
	private final Worksheet sheet;

	CellCollection(Worksheet sheet)
	{
		this.sheet = sheet;
	}

	public Cell get(int column, int row)
	{
		return new Cell(sheet, column, row);
	}
}
