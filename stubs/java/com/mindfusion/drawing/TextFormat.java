// Stand-in for the maker's drawing library (not available): how a text is placed in its box.
package com.mindfusion.drawing;

public class TextFormat
{
	private boolean noWrap;
	private boolean wrapAtCharacter;
	private Align horizontalAlign = Align.Center;
	private Align verticalAlign = Align.Center;

	public boolean getNoWrap() { return noWrap; }
	public void setNoWrap(boolean value) { noWrap = value; }

	public boolean getWrapAtCharacter() { return wrapAtCharacter; }
	public void setWrapAtCharacter(boolean value) { wrapAtCharacter = value; }

	public Align getHorizontalAlign() { return horizontalAlign; }
	public void setHorizontalAlign(Align value) { horizontalAlign = value; }

	public Align getVerticalAlign() { return verticalAlign; }
	public void setVerticalAlign(Align value) { verticalAlign = value; }
}
