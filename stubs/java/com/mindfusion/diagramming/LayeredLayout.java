// Stand-in for the maker's diagramming library (not available): places the nodes in layers along the links.
// The served JGraphX hierarchical layout does the layering, the ordering within layers and the placing.
package com.mindfusion.diagramming;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.SwingConstants;

public class LayeredLayout
{
	private float nodeDistance = 5;
	private float layerDistance = 5;
	private com.mindfusion.common.Orientation orientation = com.mindfusion.common.Orientation.Vertical;
	private LayeredLayoutLinkType linkType;

	/** Link ends are always reassigned to the nodes' anchor points. */
	public void setAnchoring(Anchoring anchoring)
	{
	}

	/** Links always flow along the layers (the served layout reverses cycles for the layering). */
	public void setEnforceLinkFlow(boolean value)
	{
	}

	/** Links spanning several layers always run through their own slots, kept as straight as the placing allows. */
	public void setStraightenLongLinks(boolean value)
	{
	}

	public void setLinkType(LayeredLayoutLinkType type) { linkType = type; }
	/** Between nodes in a layer, in millimetres. */
	public void setNodeDistance(float distance) { nodeDistance = distance; }
	/** Between layers, in millimetres. */
	public void setLayerDistance(float distance) { layerDistance = distance; }
	/** Horizontal: layers from left to right; Vertical: from top to bottom. */
	public void setOrientation(com.mindfusion.common.Orientation orientation) { this.orientation = orientation; }

	public void arrange(Diagram diagram)
	{
		boolean horizontal = orientation == com.mindfusion.common.Orientation.Horizontal;
		mxGraph graph = new mxGraph();
		Object parent = graph.getDefaultParent();
		Map<TableNode, Object> vertices = new HashMap<>();
		Map<DiagramLink, Object> edges = new HashMap<>();
		graph.getModel().beginUpdate();
		try
		{
			for (TableNode node : diagram.getNodes())
			{
				node.fitText();
				Rectangle2D b = node.getBounds();
				vertices.put(node, graph.insertVertex(parent, null, null, 0, 0, b.getWidth(), b.getHeight()));
			}
			for (DiagramLink link : diagram.getLinks())
				edges.put(link, graph.insertEdge(parent, null, null, vertices.get(link.getOrigin()), vertices.get(link.getDestination())));
			mxHierarchicalLayout layout = new mxHierarchicalLayout(graph, horizontal ? SwingConstants.WEST : SwingConstants.NORTH);
			layout.setIntraCellSpacing(nodeDistance);
			layout.setInterRankCellSpacing(layerDistance);
			layout.setInterHierarchySpacing(nodeDistance);
			layout.execute(parent);
		}
		finally
		{
			graph.getModel().endUpdate();
		}
		for (TableNode node : diagram.getNodes())
		{
			mxGeometry g = graph.getModel().getGeometry(vertices.get(node));
			node.setBounds(g.getX(), g.getY(), g.getWidth(), g.getHeight());
		}
		for (DiagramLink link : diagram.getLinks())
		{
			// A link that goes back against the flow leaves and enters its nodes on the mirrored sides.
			Rectangle2D from = link.getOrigin().getBounds(), to = link.getDestination().getBounds();
			boolean back = horizontal ? to.getCenterX() < from.getCenterX() : to.getCenterY() < from.getCenterY();
			List<Point2D> route = new ArrayList<>();
			route.add(link.getOrigin().anchor(false, back, horizontal));
			// The served layout's points between the layers mark the free slots a long link runs
			// through; its points inside the layers are left out.
			List<Point2D> slots = new ArrayList<>();
			List<mxPoint> points = graph.getModel().getGeometry(edges.get(link)).getPoints();
			if (points != null)
				for (mxPoint p : points)
					if (diagram.getNodes().stream().noneMatch(n -> horizontal
							? p.getX() >= n.getBounds().getMinX() && p.getX() <= n.getBounds().getMaxX()
							: p.getY() >= n.getBounds().getMinY() && p.getY() <= n.getBounds().getMaxY()))
						slots.add(new Point2D.Double(p.getX(), p.getY()));
			Point2D end = link.getDestination().anchor(true, back, horizontal);
			if (!slots.isEmpty() && slots.get(0).distance(route.get(0)) > slots.get(slots.size() - 1).distance(route.get(0)))
				Collections.reverse(slots);
			route.addAll(slots);
			route.add(end);
			if (linkType == LayeredLayoutLinkType.Cascading)
			{
				link.setShape(LinkShape.Cascading);
				link.setCascadeOrientation(horizontal ? Orientation.Horizontal : Orientation.Vertical);
			}
			link.setPoints(route);
		}
	}
}
