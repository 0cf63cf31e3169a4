// Stand-in for the maker's spreadsheet library (not available): where a cell's text sits; a cell
// without one shows numbers on the right and text on the left.
package com.mindfusion.spreadsheet;

public enum HorizontalAlignment
{
	Left,
	Center
}
