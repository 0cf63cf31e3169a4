// Stand-in for the maker's spreadsheet library (not available): what a click selects.
package com.mindfusion.spreadsheet;

public enum SelectionType
{
	EntireRow
}
