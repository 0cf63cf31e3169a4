// Stand-in for the maker's spreadsheet library (not available): one column or a run of columns.
package com.mindfusion.spreadsheet;

import java.util.function.UnaryOperator;

public class ColumnRange
{
	private final Worksheet sheet;
	private final int first;
	private final int last;

	ColumnRange(Worksheet sheet, int first, int last)
	{
		this.sheet = sheet;
		this.first = first;
		this.last = last;
	}

	public Measure getWidth()
	{
		return sheet.getColumnWidth(first);
	}

	public void setWidth(Measure value)
	{
		sheet.setColumnWidth(first, last, value, true);
	}

	/** The look of the column's cells that have no look of their own. */
	public IStyle getStyle()
	{
		return new Style()
		{
			@Override
			StyleData get()
			{
				return sheet.getColumnStyle(first);
			}

			@Override
			void update(UnaryOperator<StyleData> change)
			{
				sheet.updateColumnStyles(first, last, change);
			}
		};
	}

	public void setIsHidden(boolean value)
	{
		sheet.setColumnsHidden(first, last, value);
	}
}
