// Stand-in for the maker's spreadsheet library (not available): a column to sort by.
package com.mindfusion.spreadsheet;

public class SortKey
{
	private final int column;
	private SortOrder order = SortOrder.Ascending;

	public SortKey(int column)
	{
		this.column = column;
	}

	int getColumn()
	{
		return column;
	}

	public SortOrder getOrder()
	{
		return order;
	}

	public void setOrder(SortOrder value)
	{
		order = value;
	}
}
