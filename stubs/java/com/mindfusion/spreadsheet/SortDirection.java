// Stand-in for the maker's spreadsheet library (not available): what a sort moves (whole rows).
package com.mindfusion.spreadsheet;

public enum SortDirection
{
	TopToBottom
}
