// Stand-in for the maker's spreadsheet library (not available): a click on a worksheet's tab.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class WorksheetMouseEvent extends EventObject
{
	private final Worksheet worksheet;

	public WorksheetMouseEvent(Object source, Worksheet worksheet)
	{
		super(source);
		this.worksheet = worksheet;
	}

	public Worksheet getWorksheet()
	{
		return worksheet;
	}
}
