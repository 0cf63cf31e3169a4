// Stand-in for the maker's charting library (not available): the renderer that holds the series a bar chart draws.
package com.mindfusion.charting;

import com.mindfusion.common.ObservableList;

public class BarRenderer
{
	private ObservableList<Series> series;

	public BarRenderer(ObservableList<Series> series)
	{
		this.series = series;
	}

	public ObservableList<Series> getSeries()
	{
		return series;
	}

	public void setSeries(ObservableList<Series> value)
	{
		series = value;
	}
}
