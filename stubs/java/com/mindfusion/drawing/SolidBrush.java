// Stand-in for the maker's drawing library (not available): a brush of one colour.
package com.mindfusion.drawing;

import java.awt.Color;
import java.awt.Paint;

public class SolidBrush extends Brush
{
	private final Color color;

	public SolidBrush(Color color)
	{
		this.color = color;
	}

	@Override
	public Color toColor()
	{
		return color;
	}

	@Override
	public Paint toPaint()
	{
		return color;
	}
}
