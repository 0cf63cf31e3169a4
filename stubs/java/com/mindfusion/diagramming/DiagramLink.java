// Stand-in for the maker's diagramming library (not available): an arrow from one node to another.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.SolidBrush;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class DiagramLink
{
	private final Diagram diagram;
	private final TableNode origin, destination;
	private List<Point2D> points = new ArrayList<>();
	private Brush headBrush = new SolidBrush(Color.black);
	private LinkShape shape;
	private Orientation cascadeOrientation = Orientation.Horizontal;

	DiagramLink(Diagram diagram, TableNode origin, TableNode destination)
	{
		this.diagram = diagram;
		this.origin = origin;
		this.destination = destination;
		if (origin != null && destination != null)
		{
			points.add(origin.anchor(false, false, true));
			points.add(destination.anchor(true, false, true));
		}
	}

	TableNode getOrigin() { return origin; }
	TableNode getDestination() { return destination; }
	List<Point2D> getPoints() { return points; }

	public void setHeadBrush(Brush brush) { headBrush = brush; }
	public void setShape(LinkShape shape) { this.shape = shape; }
	/** The direction of a cascading link's first segment. */
	public void setCascadeOrientation(Orientation orientation) { cascadeOrientation = orientation; }

	/** Sets the link's path; a cascading link gets a right-angled bend between any two points not in line. */
	void setPoints(List<Point2D> route)
	{
		if (shape != LinkShape.Cascading)
		{
			points = new ArrayList<>(route);
			return;
		}
		points = new ArrayList<>();
		points.add(route.get(0));
		for (int i = 1; i < route.size(); i++)
		{
			Point2D a = route.get(i - 1), b = route.get(i);
			if (a.getX() != b.getX() && a.getY() != b.getY())
			{
				if (cascadeOrientation == Orientation.Horizontal)
				{
					double x = (a.getX() + b.getX()) / 2;
					points.add(new Point2D.Double(x, a.getY()));
					points.add(new Point2D.Double(x, b.getY()));
				}
				else
				{
					double y = (a.getY() + b.getY()) / 2;
					points.add(new Point2D.Double(a.getX(), y));
					points.add(new Point2D.Double(b.getX(), y));
				}
			}
			points.add(b);
		}
	}

	void draw(Graphics2D g)
	{
		Path2D.Float path = new Path2D.Float();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (Point2D p : points.subList(1, points.size()))
			path.lineTo(p.getX(), p.getY());
		g.setStroke(new BasicStroke(0.25f));
		g.setPaint(Color.black);
		g.draw(path);
		Shape head = diagram.getLinkHeadShape();
		if (head != null)
		{
			g.setPaint(headBrush.toPaint());
			g.fill(head.outline(points.get(points.size() - 2), points.get(points.size() - 1), diagram.getLinkHeadShapeSize()));
		}
	}
}
