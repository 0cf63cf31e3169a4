// Stand-in for the maker's diagramming library (not available): the shape of a link's head.
package com.mindfusion.diagramming;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

public class Shape
{
	/** An arrow head with a notched back, tip at the origin, pointing along +x, one unit long. */
	private static final Shape ALTERNATIVE = new Shape(new float[] { 0, 0, -1, -0.45f, -0.7f, 0, -1, 0.45f });

	private final float[] outline;

	private Shape(float[] outline)
	{
		this.outline = outline;
	}

	/** The shape of that id ("Alternative": a notched arrow head), or null. */
	public static Shape fromId(String id)
	{
		return "Alternative".equals(id) ? ALTERNATIVE : null;
	}

	/** The outline with its tip at `tip`, pointing away from `from`, `size` units long. */
	java.awt.Shape outline(Point2D from, Point2D tip, float size)
	{
		Path2D.Float path = new Path2D.Float();
		path.moveTo(outline[0], outline[1]);
		for (int i = 2; i < outline.length; i += 2)
			path.lineTo(outline[i], outline[i + 1]);
		path.closePath();
		AffineTransform at = AffineTransform.getTranslateInstance(tip.getX(), tip.getY());
		at.rotate(tip.getX() - from.getX(), tip.getY() - from.getY());
		at.scale(size, size);
		return at.createTransformedShape(path);
	}
}
