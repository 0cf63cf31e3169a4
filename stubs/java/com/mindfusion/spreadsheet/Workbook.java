// Stand-in for the maker's spreadsheet library (not available): the worksheets a WorkbookView shows,
// one of them active.
package com.mindfusion.spreadsheet;

public class Workbook
{
	private final WorksheetCollection worksheets = new WorksheetCollection(this);
	private volatile Worksheet activeWorksheet;
	private volatile WorkbookView view;
	/** Counts the changes of the tabs: worksheets, their names and visibility, the active one. */
	volatile int tabsVersion;

	public WorksheetCollection getWorksheets()
	{
		return worksheets;
	}

	/** No undo history is kept: the program's sheets are read-only for the user. */
	public void setUndoEnabled(boolean value)
	{
	}

	Worksheet getActiveWorksheet()
	{
		return activeWorksheet;
	}

	void setActiveWorksheet(Worksheet sheet)
	{
		activeWorksheet = sheet;
		tabsChanged();
	}

	void setView(WorkbookView value)
	{
		view = value;
		tabsChanged();
	}

	void tabsChanged()
	{
		tabsVersion++;
		sheetChanged();
	}

	void sheetChanged()
	{
		WorkbookView v = view;
		if (v != null)
			v.scheduleRefresh();
	}
}
