// Stand-in for the maker's diagramming library (not available): shows the whole diagram of a DiagramView scaled
// to fit, with a frame round the part the view shows.
package com.mindfusion.diagramming;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

public class Overview extends JComponent
{
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 5;

	private DiagramView view;
	private boolean suspended;
	private Color backgroundColor = Color.lightGray;
	/** Repaints when the view scrolls or is zoomed. */
	private final ChangeListener follower = e -> repaint();

	public void setDiagramView(DiagramView view)
	{
		follow(false);
		this.view = view;
		follow(true);
		repaint();
	}

	private void follow(boolean on)
	{
		if (view != null && view.getParent() instanceof JViewport)
		{
			if (on)
				((JViewport) view.getParent()).addChangeListener(follower);
			else
				((JViewport) view.getParent()).removeChangeListener(follower);
		}
	}

	/** The overview always fits the whole diagram. */
	public void setFitAll(boolean value)
	{
	}

	public void setBackgroundColor(Color color)
	{
		backgroundColor = color;
		repaint();
	}

	/** Until resumeRepaint, only the background is painted. */
	public void suspendRepaint() { suspended = true; }

	public void resumeRepaint()
	{
		suspended = false;
		repaint();
	}

	public void update() { repaint(); }

	@Override
	public void removeNotify()
	{
		follow(false);
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		Rectangle2D b = view == null ? null : view.getDiagram().getBounds();
		if (!suspended && b != null && b.getWidth() > 0 && b.getHeight() > 0)
		{
			double scale = Math.min((getWidth() - 2 * MARGIN) / b.getWidth(), (getHeight() - 2 * MARGIN) / b.getHeight());
			if (scale > 0)
			{
				g.translate(MARGIN, MARGIN);
				g.scale(scale, scale);
				view.getDiagram().draw(g);
				// the part of the diagram the view shows
				Rectangle visible = view.getVisibleRect();
				Point2D from = view.toDiagram(visible.x, visible.y), to = view.toDiagram(visible.getMaxX(), visible.getMaxY());
				Rectangle2D shown = new Rectangle2D.Double(from.getX(), from.getY(), to.getX() - from.getX(), to.getY() - from.getY());
				g.setPaint(Color.red);
				g.setStroke(new BasicStroke((float) (1.5 / scale)));
				g.draw(shown.createIntersection(b));
			}
		}
		g.dispose();
	}
}
