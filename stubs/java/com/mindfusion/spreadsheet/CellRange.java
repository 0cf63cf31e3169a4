// Stand-in for the maker's spreadsheet library (not available): a block of cells, from column1/row1
// to column2/row2 inclusive; iterates its cells row by row.
package com.mindfusion.spreadsheet;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.UnaryOperator;

public class CellRange implements Iterable<Cell>
{
	private final Worksheet sheet;
	final int column1;
	final int row1;
	final int column2;
	final int row2;

	CellRange(Worksheet sheet, int column1, int row1, int column2, int row2)
	{
		this.sheet = sheet;
		this.column1 = column1;
		this.row1 = row1;
		this.column2 = column2;
		this.row2 = row2;
	}

	public IStyle getStyle()
	{
		return new Style()
		{
			@Override
			StyleData get()
			{
				return sheet.getStyleData(column1, row1);
			}

			@Override
			void update(UnaryOperator<StyleData> change)
			{
				sheet.updateStyles(CellRange.this, change);
			}
		};
	}

	/** Makes this range the worksheet's autofilter: its first row holds the filter buttons. */
	public void autoFilter()
	{
		sheet.setAutoFilter(new AutoFilter(sheet, column1, row1, column2, row2));
	}

	@Override
	public Iterator<Cell> iterator()
	{
		return new Iterator<Cell>()
		{
			private int column = column1;
			private int row = row1;

			@Override
			public boolean hasNext()
			{
				return row <= row2 && column1 <= column2;
			}

			@Override
			public Cell next()
			{
				if (!hasNext())
					throw new NoSuchElementException();
				Cell cell = new Cell(sheet, column, row);
				if (++column > column2) {
					column = column1;
					row++;
				}
				return cell;
			}
		};
	}
}
