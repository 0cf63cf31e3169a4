// Stand-in for the maker's charting library (not available): the kinds of text a series offers for its points.
package com.mindfusion.charting;

public enum LabelKinds
{
	/** Drawn inside the bar. */
	InnerLabel,
	/** Drawn at the bar's end. */
	TopLabel,
	ToolTip,
	YAxisLabel
}
