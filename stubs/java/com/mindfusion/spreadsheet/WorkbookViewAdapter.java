// Stand-in for the maker's spreadsheet library (not available): a WorkbookViewListener that ignores
// everything, to override what is needed.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class WorkbookViewAdapter implements WorkbookViewListener
{
	@Override
	public void columnsResized(ColumnRangeEvent e)
	{
	}

	@Override
	public void rowsResized(RowRangeEvent e)
	{
	}

	@Override
	public void worksheetTabClicked(WorksheetMouseEvent e)
	{
	}

	@Override
	public void cellClicked(CellMouseEvent e)
	{
	}

	@Override
	public void inplaceEditStarting(InplaceEditValidationEvent e)
	{
	}

	@Override
	public void activeCellChanged(EventObject e)
	{
	}
}
