// Stand-in for the maker's spreadsheet library (not available): the selected cells of a WorkbookView.
package com.mindfusion.spreadsheet;

import javax.swing.JTable;

public class Selection
{
	private final JTable table;

	Selection(JTable table)
	{
		this.table = table;
	}

	/** Selects every cell on display. */
	public void selectAll()
	{
		table.selectAll();
	}
}
