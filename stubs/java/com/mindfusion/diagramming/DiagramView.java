// Stand-in for the maker's diagramming library (not available): a Swing component that shows a diagram, read-only.
package com.mindfusion.diagramming;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.ToolTipManager;

public class DiagramView extends JComponent implements Scrollable
{
	private static final long serialVersionUID = 1L;
	/** Pixels per millimetre at 100%. */
	static final float PIXELS_PER_UNIT = 96 / 25.4f;
	private static final int MARGIN = 10;

	private final Diagram diagram;
	private float zoomFactor = 1;
	/** Set by zoomToFit: the zoom follows the visible size until it is set otherwise. */
	private boolean fitting;
	private final ComponentListener fitter = new ComponentAdapter()
	{
		@Override
		public void componentResized(ComponentEvent e)
		{
			if (fitting)
				fit();
		}
	};

	public DiagramView(Diagram diagram)
	{
		this.diagram = diagram;
		setOpaque(true);
		addComponentListener(fitter);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/** The stand-in has no licence of its own; the program's licence check stays in force. */
	public static void setLicenseKey(String key)
	{
	}

	/** The view only shows the diagram: the mouse neither creates nor edits items. */
	public void setBehavior(Behavior behavior)
	{
	}

	/** Zooms so that the whole diagram fits the visible area (at most 100%), now and as that area changes size. */
	public void zoomToFit()
	{
		fitting = true;
		fit();
	}

	/** 1 is 100%. */
	float getZoomFactor() { return zoomFactor; }

	void setZoomFactor(float zoom)
	{
		fitting = false;
		applyZoom(zoom);
	}

	private void applyZoom(float zoom)
	{
		if (zoom > 0 && zoom != zoomFactor)
		{
			zoomFactor = zoom;
			revalidate();
			repaint();
		}
	}

	private void fit()
	{
		Dimension area = getParent() instanceof JViewport && getParent().getWidth() > 0 ? getParent().getSize() : getSize();
		Rectangle2D b = diagram.getBounds();
		if (area.width > 2 * MARGIN && area.height > 2 * MARGIN && b.getWidth() > 0 && b.getHeight() > 0)
			// one pixel less, so that rounding up the preferred size never brings in a scroll bar
			applyZoom((float) Math.min(1, Math.min((area.width - 2 * MARGIN - 1) / (b.getWidth() * PIXELS_PER_UNIT), (area.height - 2 * MARGIN - 1) / (b.getHeight() * PIXELS_PER_UNIT))));
	}

	private float scale() { return zoomFactor * PIXELS_PER_UNIT; }

	/** A point of the view in diagram units. */
	Point2D toDiagram(double x, double y)
	{
		return new Point2D.Double((x - MARGIN) / scale(), (y - MARGIN) / scale());
	}

	Diagram getDiagram() { return diagram; }

	@Override
	public void addNotify()
	{
		super.addNotify();
		if (getParent() instanceof JViewport)
			getParent().addComponentListener(fitter);
	}

	@Override
	public void removeNotify()
	{
		getParent().removeComponentListener(fitter);
		super.removeNotify();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Rectangle2D b = diagram.getBounds();
		return new Dimension((int) Math.ceil(b.getWidth() * scale()) + 2 * MARGIN, (int) Math.ceil(b.getHeight() * scale()) + 2 * MARGIN);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		TableNode node = diagram.nodeAt(toDiagram(e.getX(), e.getY()));
		return node == null ? null : node.getToolTip();
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		g.setPaint(diagram.getBackBrush().toPaint());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.translate(MARGIN, MARGIN);
		g.scale(scale(), scale());
		diagram.draw(g);
		g.dispose();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() { return getPreferredSize(); }

	@Override
	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) { return 16; }

	@Override
	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
	{
		return orientation == javax.swing.SwingConstants.VERTICAL ? visible.height : visible.width;
	}

	/** Smaller than the viewport, the view fills it. */
	@Override
	public boolean getScrollableTracksViewportWidth() { return getParent().getWidth() > getPreferredSize().width; }

	@Override
	public boolean getScrollableTracksViewportHeight() { return getParent().getHeight() > getPreferredSize().height; }
}
