// Stand-in for the maker's spreadsheet library (not available): how Worksheet.sort orders a range.
package com.mindfusion.spreadsheet;

import java.util.ArrayList;
import java.util.List;

public class SortOptions
{
	private final List<SortKey> keys = new ArrayList<>();

	/** The keys in order of precedence. */
	public List<SortKey> getKeys()
	{
		return keys;
	}

	/** Sorts always move whole rows (TopToBottom), the only direction there is. */
	public void setDirection(SortDirection value)
	{
	}
}
