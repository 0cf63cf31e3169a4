// Stand-in for the maker's charting library (not available): a chart axis, its title, number format and range.
package com.mindfusion.charting;

public class Axis
{
	private String title = "";
	private String numberFormat = "%.2f";
	private Double minValue;
	private Double maxValue;

	public String getTitle() { return title; }
	public void setTitle(String value) { title = value; }

	/** A java.util.Formatter pattern for the tick labels. */
	public String getNumberFormat() { return numberFormat; }
	public void setNumberFormat(String value) { numberFormat = value; }

	/** null: taken from the data. */
	public Double getMinValue() { return minValue; }
	public void setMinValue(Double value) { minValue = value; }

	/** null: taken from the data. */
	public Double getMaxValue() { return maxValue; }
	public void setMaxValue(Double value) { maxValue = value; }
}
