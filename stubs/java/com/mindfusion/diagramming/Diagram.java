// Stand-in for the maker's diagramming library (not available): the model of a diagram, its nodes and links.
// Its unit is the millimetre.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Diagram
{
	private final List<TableNode> nodes = new ArrayList<>();
	private final List<DiagramLink> links = new ArrayList<>();
	private final Factory factory = new Factory(this);
	private final Style tableNodeStyle = new Style();
	private Brush backBrush = new SolidBrush(Color.white);
	private Shape linkHeadShape;
	private float linkHeadShapeSize = 2;

	public Factory getFactory() { return factory; }
	public Style getTableNodeStyle() { return tableNodeStyle; }
	public void setBackBrush(Brush brush) { backBrush = brush; }
	Brush getBackBrush() { return backBrush; }
	public void setLinkHeadShape(Shape shape) { linkHeadShape = shape; }
	Shape getLinkHeadShape() { return linkHeadShape; }
	/** The head's length in millimetres. */
	public void setLinkHeadShapeSize(float size) { linkHeadShapeSize = size; }
	float getLinkHeadShapeSize() { return linkHeadShapeSize; }

	/** The extent always runs from the origin right and down to the farthest item (see getBounds). */
	public void setAutoResize(AutoResize autoResize)
	{
	}

	/** No item is drawn with a shadow. */
	public void setShadowsStyle(ShadowsStyle style)
	{
	}

	/** Links are made between any two nodes, unchecked. */
	public void setValidityChecks(boolean value)
	{
	}

	List<TableNode> getNodes() { return nodes; }
	List<DiagramLink> getLinks() { return links; }

	/** The first node whose id equals `id`, or null. */
	public TableNode findNodeById(Object id)
	{
		return nodes.stream().filter(n -> Objects.equals(n.getId(), id)).findFirst().orElse(null);
	}

	public void clearAll()
	{
		links.clear();
		nodes.clear();
	}

	/** From the origin to the right and bottom ends of the farthest items (public for the PdfExporter). */
	public Rectangle2D getBounds()
	{
		Rectangle2D.Float bounds = new Rectangle2D.Float();
		nodes.forEach(n -> bounds.add(n.getBounds()));
		links.forEach(l -> l.getPoints().forEach(p -> bounds.add(p)));
		return bounds;
	}

	/** The first node (top-most drawn) under the point, or null. */
	TableNode nodeAt(Point2D point)
	{
		for (int i = nodes.size() - 1; i >= 0; i--)
			if (nodes.get(i).getBounds().contains(point))
				return nodes.get(i);
		return null;
	}

	/** Paints the background over the bounds, the links, then the nodes, in diagram units (public for the PdfExporter). */
	public void draw(Graphics2D g)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setPaint(backBrush.toPaint());
		g.fill(getBounds());
		links.forEach(l -> l.draw(g));
		// only the nodes in the area being painted
		Rectangle2D clip = g.getClipBounds();
		nodes.stream().filter(n -> clip == null || n.getBounds().intersects(clip)).forEach(n -> n.draw(g));
	}
}
