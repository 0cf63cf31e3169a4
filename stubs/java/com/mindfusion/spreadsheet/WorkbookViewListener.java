// Stand-in for the maker's spreadsheet library (not available): what a WorkbookView reports.
package com.mindfusion.spreadsheet;

import java.util.EventListener;
import java.util.EventObject;

public interface WorkbookViewListener extends EventListener
{
	/** The user dragged a column's width. */
	void columnsResized(ColumnRangeEvent e);

	/** Rows were resized by the user; this view has no row resizing, so it never reports this. */
	void rowsResized(RowRangeEvent e);

	void worksheetTabClicked(WorksheetMouseEvent e);

	void cellClicked(CellMouseEvent e);

	/** An edit is about to start (double click, typing, F2); cancel the event to refuse it. */
	void inplaceEditStarting(InplaceEditValidationEvent e);

	/** The active cell moved; the view has already scrolled to it. */
	void activeCellChanged(EventObject e);
}
