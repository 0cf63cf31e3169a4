// Stand-in for the maker's charting library (not available): how each point of each series is painted.
package com.mindfusion.charting;

import com.mindfusion.drawing.Brush;

public interface SeriesStyle
{
	Brush fill(int seriesIndex, int dataIndex);

	Brush stroke(int seriesIndex, int dataIndex);

	Double strokeThickness(int seriesIndex, int dataIndex);
}
