// Stand-in for the maker's spreadsheet library (not available): an IStyle over some cells or columns;
// reads come from the first one, changes go to all of them.
package com.mindfusion.spreadsheet;

import com.mindfusion.drawing.Brush;
import java.util.function.UnaryOperator;

abstract class Style implements IStyle
{
	abstract StyleData get();

	abstract void update(UnaryOperator<StyleData> change);

	@Override
	public Brush getBackground()
	{
		StyleData s = get();
		return s.image != null ? s.image : s.fill;
	}

	@Override
	public void setBackground(Brush value)
	{
		update(s -> s.withBackground(value));
	}

	@Override
	public void setHorizontalAlignment(HorizontalAlignment value)
	{
		update(s -> s.withAlignment(value));
	}

	@Override
	public void setFontBold(boolean value)
	{
		update(s -> s.withBold(value));
	}

	@Override
	public String getFontName()
	{
		return get().fontName;
	}

	@Override
	public Integer getFontSize()
	{
		return get().fontSize;
	}

	@Override
	public void reset()
	{
		update(s -> StyleData.DEFAULT);
	}
}
