// Stand-in for the maker's charting library (not available): a chart's colours and fonts.
package com.mindfusion.charting;

import java.awt.Color;

public class Theme
{
	private Color gridColor1 = Color.white;
	private Color gridColor2 = new Color(240, 240, 240);
	private String axisLabelsFontName = "Dialog";
	private double axisLabelsFontSize = 12;

	public Color getGridColor1() { return gridColor1; }
	public void setGridColor1(Color value) { gridColor1 = value; }

	public Color getGridColor2() { return gridColor2; }
	public void setGridColor2(Color value) { gridColor2 = value; }

	public String getAxisLabelsFontName() { return axisLabelsFontName; }
	public void setAxisLabelsFontName(String value) { axisLabelsFontName = value; }

	public double getAxisLabelsFontSize() { return axisLabelsFontSize; }
	public void setAxisLabelsFontSize(double value) { axisLabelsFontSize = value; }
}
