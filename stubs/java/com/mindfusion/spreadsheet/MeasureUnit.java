// Stand-in for the maker's spreadsheet library (not available): the unit of a Measure.
package com.mindfusion.spreadsheet;

public enum MeasureUnit
{
	Pixel,
	Point
}
