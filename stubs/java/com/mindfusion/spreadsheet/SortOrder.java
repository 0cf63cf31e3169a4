// Stand-in for the maker's spreadsheet library (not available): the order of a sort key.
package com.mindfusion.spreadsheet;

public enum SortOrder
{
	Ascending,
	Descending
}
