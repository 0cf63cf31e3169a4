// Stand-in for the maker's spreadsheet library (not available): what a worksheet reports.
package com.mindfusion.spreadsheet;

import java.util.EventListener;

public interface WorksheetListener extends EventListener
{
	void autoFilterChanged(AutoFilterChangedEvent e);
}
