// Stand-in for the maker's diagramming library (not available): where links enter and leave a node.
package com.mindfusion.diagramming;

import java.awt.geom.Point2D;

public class AnchorPattern
{
	private static final AnchorPattern LEFT_IN_RIGHT_OUT = new AnchorPattern(new Point2D.Float(0, 0.5f), new Point2D.Float(1, 0.5f));

	/** Share of the node's width and height from its top left corner. */
	final Point2D in, out;

	private AnchorPattern(Point2D in, Point2D out)
	{
		this.in = in;
		this.out = out;
	}

	/** The pattern of that id ("LeftInRigthOut": links come in at the left side's middle and go out at the right side's), or null. */
	public static AnchorPattern fromId(String id)
	{
		return "LeftInRigthOut".equals(id) ? LEFT_IN_RIGHT_OUT : null;
	}
}
