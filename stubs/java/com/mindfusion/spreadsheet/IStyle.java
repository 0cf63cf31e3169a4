// Stand-in for the maker's spreadsheet library (not available): the look of a cell, a range of cells
// or a column.
package com.mindfusion.spreadsheet;

import com.mindfusion.drawing.Brush;

public interface IStyle
{
	/** The image brush if one is set, else the fill; a style without a fill has a transparent one. */
	Brush getBackground();

	/**
	 * A TextureBrush is the cell's image, drawn over its fill; any other brush is the fill. So a
	 * later fill (row stripes) keeps the image.
	 */
	void setBackground(Brush value);

	void setHorizontalAlignment(HorizontalAlignment value);

	void setFontBold(boolean value);

	String getFontName();

	/** In points, a whole number. */
	Integer getFontSize();

	/** Back to the default look. */
	void reset();
}
