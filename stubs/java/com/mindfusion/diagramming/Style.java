// Stand-in for the maker's diagramming library (not available): the font of a kind of node.
package com.mindfusion.diagramming;

import java.awt.Font;

public class Style
{
	private String fontFamily = Font.SANS_SERIF;
	private float fontSize = 10;
	private int fontStyle = Font.PLAIN;

	public void setFontFamily(String value) { fontFamily = value; }

	/** In points. */
	public void setFontSize(float value) { fontSize = value; }

	/** Font.PLAIN, Font.BOLD, ... */
	public void setFontStyle(int value) { fontStyle = value; }

	/** The font in diagram units (millimetres), in the given style and at the given share of the size. */
	Font toFont(int style, float sizeShare)
	{
		return new Font(fontFamily, style, 1).deriveFont(fontSize * sizeShare * 25.4f / 72);
	}

	int getFontStyle()
	{
		return fontStyle;
	}
}
