// Stand-in for the maker's drawing library (not available): the base of the brushes the program paints with.
package com.mindfusion.drawing;

import java.awt.Color;
import java.awt.Paint;

public abstract class Brush
{
	/** The colour this brush stands for. */
	public abstract Color toColor();

	/** What Swing paints with for this brush. */
	public abstract Paint toPaint();
}
