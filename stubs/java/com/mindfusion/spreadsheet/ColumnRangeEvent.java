// Stand-in for the maker's spreadsheet library (not available): columns were resized in the view.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class ColumnRangeEvent extends EventObject
{
	public ColumnRangeEvent(Object source)
	{
		super(source);
	}
}
