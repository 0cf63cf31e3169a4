// Stand-in for the maker's spreadsheet library (not available): rows were resized in the view.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class RowRangeEvent extends EventObject
{
	public RowRangeEvent(Object source)
	{
		super(source);
	}
}
