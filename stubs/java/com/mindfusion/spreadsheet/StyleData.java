// Stand-in for the maker's spreadsheet library (not available): one look, immutable so that cells
// with the same look share one instance.
package com.mindfusion.spreadsheet;

import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.SolidBrush;
import com.mindfusion.drawing.TextureBrush;
import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

final class StyleData
{
	static final StyleData DEFAULT = new StyleData(new SolidBrush(new Color(255, 255, 255, 0)), null, null, false, "Dialog", 12);

	final Brush fill;
	final TextureBrush image;
	final HorizontalAlignment alignment;
	final boolean bold;
	final String fontName;
	final int fontSize;
	private Font font;

	private StyleData(Brush fill, TextureBrush image, HorizontalAlignment alignment, boolean bold, String fontName, int fontSize)
	{
		this.fill = fill;
		this.image = image;
		this.alignment = alignment;
		this.bold = bold;
		this.fontName = fontName;
		this.fontSize = fontSize;
	}

	Font getFont()
	{
		if (font == null)
			font = new Font(fontName, bold ? Font.BOLD : Font.PLAIN, fontSize);
		return font;
	}

	StyleData withBackground(Brush value)
	{
		if (value instanceof TextureBrush)
			return new StyleData(fill, (TextureBrush) value, alignment, bold, fontName, fontSize);
		return new StyleData(value, image, alignment, bold, fontName, fontSize);
	}

	StyleData withAlignment(HorizontalAlignment value)
	{
		return new StyleData(fill, image, value, bold, fontName, fontSize);
	}

	StyleData withBold(boolean value)
	{
		return new StyleData(fill, image, alignment, value, fontName, fontSize);
	}

	/** Solid brushes are equal by colour, other brushes only to themselves. */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof StyleData))
			return false;
		StyleData s = (StyleData) o;
		return image == s.image && alignment == s.alignment && bold == s.bold && fontSize == s.fontSize
				&& fontName.equals(s.fontName)
				&& (fill == s.fill || fill instanceof SolidBrush && s.fill instanceof SolidBrush && fill.toColor().equals(s.fill.toColor()));
	}

	@Override
	public int hashCode()
	{
		int f = fill instanceof SolidBrush ? fill.toColor().hashCode() : System.identityHashCode(fill);
		return Objects.hash(f, System.identityHashCode(image), alignment, bold, fontName, fontSize);
	}
}
