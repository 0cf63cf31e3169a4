// Stand-in for the maker's charting library (not available): where a chart component sits along an axis.
package com.mindfusion.charting.components;

public enum LayoutAlignment
{
	Far
}
