// Stand-in for the maker's spreadsheet library (not available): a mouse click on a cell; x and y are
// in the view's coordinates.
package com.mindfusion.spreadsheet;

import java.util.EventObject;

public class CellMouseEvent extends EventObject
{
	private final Cell cell;
	private final int button;
	private final int x;
	private final int y;

	public CellMouseEvent(Object source, Cell cell, int button, int x, int y)
	{
		super(source);
		this.cell = cell;
		this.button = button;
		this.x = x;
		this.y = y;
	}

	public Cell getCell()
	{
		return cell;
	}

	/** The MouseEvent button (BUTTON1, BUTTON3, ...). */
	public int getButton()
	{
		return button;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
