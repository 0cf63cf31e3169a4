// Stand-in for the maker's diagramming library (not available): measures text with Swing's font metrics.
package com.mindfusion.diagramming;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import javax.swing.JLabel;

public final class TextRenderer
{
	private static final JLabel METER = new JLabel();

	private TextRenderer()
	{
	}

	/** The size in pixels of the text in that font; wider than maxWidth, it takes as many lines of maxWidth as it needs. */
	public static Rectangle2D measureText(String text, float maxWidth, Font font)
	{
		FontMetrics metrics = METER.getFontMetrics(font);
		float width = metrics.stringWidth(text);
		int lines = width > maxWidth ? (int) Math.ceil(width / maxWidth) : 1;
		return new Rectangle2D.Float(0, 0, Math.min(width, maxWidth), lines * metrics.getHeight());
	}
}
