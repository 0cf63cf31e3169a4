// Stand-in for the maker's charting library (not available): a series of bar values with optional labels.
package com.mindfusion.charting;

import java.util.EnumSet;
import java.util.List;

public class BarSeries implements Series
{
	private final List<Double> values;
	private final List<String> innerLabels;
	private final List<String> topLabels;
	private String title;

	/** innerLabels and topLabels may be null (no such labels). */
	public BarSeries(List<Double> values, List<String> innerLabels, List<String> topLabels)
	{
		this.values = values;
		this.innerLabels = innerLabels;
		this.topLabels = topLabels;
	}

	@Override
	public int getSize()
	{
		return values.size();
	}

	@Override
	public double getValue(int index, int dimension)
	{
		return dimension == 1 ? values.get(index) : index;
	}

	@Override
	public String getLabel(int index, LabelKinds kind)
	{
		if (kind == LabelKinds.InnerLabel && innerLabels != null)
			return innerLabels.get(index);
		if (kind == LabelKinds.TopLabel && topLabels != null)
			return topLabels.get(index);
		return null;
	}

	/** A new set on each call, so subclasses may add to it. */
	@Override
	public EnumSet<LabelKinds> getSupportedLabels()
	{
		EnumSet<LabelKinds> supported = EnumSet.noneOf(LabelKinds.class);
		if (innerLabels != null)
			supported.add(LabelKinds.InnerLabel);
		if (topLabels != null)
			supported.add(LabelKinds.TopLabel);
		return supported;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value)
	{
		title = value;
	}
}
