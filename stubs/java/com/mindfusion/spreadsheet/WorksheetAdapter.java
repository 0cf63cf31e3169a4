// Stand-in for the maker's spreadsheet library (not available): a WorksheetListener that ignores
// everything, to override what is needed.
package com.mindfusion.spreadsheet;

public class WorksheetAdapter implements WorksheetListener
{
	@Override
	public void autoFilterChanged(AutoFilterChangedEvent e)
	{
	}
}
