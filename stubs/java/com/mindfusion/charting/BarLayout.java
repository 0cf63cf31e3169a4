// Stand-in for the maker's charting library (not available): how the bars of several series are placed.
package com.mindfusion.charting;

public enum BarLayout
{
	SideBySide
}
