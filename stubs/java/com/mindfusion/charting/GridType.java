// Stand-in for the maker's charting library (not available): the grid behind a chart's plot.
package com.mindfusion.charting;

public enum GridType
{
	/** Bands between the value axis ticks, in the theme's two grid colours by turns. */
	Vertical
}
