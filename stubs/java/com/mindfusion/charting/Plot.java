// Stand-in for the maker's charting library (not available): a chart's plot area, its renderers and series style.
package com.mindfusion.charting;

import com.mindfusion.common.ObservableList;

public class Plot
{
	private final ObservableList<BarRenderer> seriesRenderers = new ObservableList<>();
	private SeriesStyle seriesStyle;

	public ObservableList<BarRenderer> getSeriesRenderers()
	{
		return seriesRenderers;
	}

	public SeriesStyle getSeriesStyle()
	{
		return seriesStyle;
	}

	public void setSeriesStyle(SeriesStyle value)
	{
		seriesStyle = value;
	}
}
