// Stand-in for the maker's spreadsheet library (not available): a worksheet's autofilter was set or
// cleared; the source is the worksheet.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class AutoFilterChangedEvent extends EventObject
{
	public AutoFilterChangedEvent(Object source)
	{
		super(source);
	}
}
