// Stand-in for the maker's spreadsheet library (not available): a cell of a worksheet; a light
// handle, the worksheet keeps the data and style.
package com.mindfusion.spreadsheet;

public class Cell
{
	private final Worksheet sheet;
	private final int column;
	private final int row;

	Cell(Worksheet sheet, int column, int row)
	{
		this.sheet = sheet;
		this.column = column;
		this.row = row;
	}

	public int getColumn()
	{
		return column;
	}

	public int getRow()
	{
		return row;
	}

	public Object getData()
	{
		return sheet.getData(column, row);
	}

	/** A text starting with an apostrophe is shown without it. */
	public void setData(Object value)
	{
		sheet.setData(column, row, value);
	}

	public String getDisplayValue()
	{
		return Worksheet.display(getData());
	}

	public IStyle getStyle()
	{
		return new CellRange(sheet, column, row, column, row).getStyle();
	}

	/** Whether its row is hidden or filtered out, or its column hidden. */
	public boolean isHidden()
	{
		return sheet.isHidden(column, row);
	}
}
