// Stand-in for the maker's charting library (not available): a Swing bar chart, painted with plain Swing. It draws
// its series as horizontal bars side by side, the Y axis min/max being the visible window that a drag pans.
package com.mindfusion.charting.swing;

import com.mindfusion.charting.Axis;
import com.mindfusion.charting.BarLayout;
import com.mindfusion.charting.BarRenderer;
import com.mindfusion.charting.GridType;
import com.mindfusion.charting.LabelKinds;
import com.mindfusion.charting.Plot;
import com.mindfusion.charting.Series;
import com.mindfusion.charting.SeriesStyle;
import com.mindfusion.charting.Theme;
import com.mindfusion.charting.components.LayoutAlignment;
import com.mindfusion.common.ObservableList;
import com.mindfusion.drawing.Align;
import com.mindfusion.drawing.Brush;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class BarChart extends JPanel
{
	private static final int PAD = 6;
	private static final int SWATCH = 12;

	private final Plot plot = new Plot();
	private final BarRenderer renderer = new BarRenderer(new ObservableList<>());
	private final Axis xAxis = new Axis();
	private final Axis yAxis = new Axis();
	private final Theme theme = new Theme();
	private boolean showLegend;
	private String legendTitle = "";
	private GridType gridType;
	private boolean showYCoordinates = true;
	private boolean allowPan;
	private double barSpacingRatio = 0.5;
	private Align yLabelAlignment = Align.Center;

	// How far a drag has moved the Y window from the axis min/max.
	private double panOffset;
	private int dragStartY;
	private double dragStartOffset;

	// Geometry of the last paint, for dragging and tooltips.
	private Rectangle plotArea = new Rectangle();
	private double yLow;
	private double yHigh;

	/** Only SideBySide exists. */
	public BarChart(BarLayout layout)
	{
		plot.getSeriesRenderers().add(renderer);
		setBackground(Color.white);
		ToolTipManager.sharedInstance().registerComponent(this);
		MouseAdapter pan = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				dragStartY = e.getY();
				dragStartOffset = panOffset;
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (!allowPan || plotArea.height <= 0)
					return;
				// dragging down brings the higher indices, drawn above, into view
				double offset = dragStartOffset + (e.getY() - dragStartY) * (yHigh - yLow) / plotArea.height;
				double min = yMin(), max = yMax();
				panOffset = Math.max(Math.min(min, -1) - min, Math.min(Math.max(max, count()) - max, offset));
				repaint();
			}
		};
		addMouseListener(pan);
		addMouseMotionListener(pan);
	}

	/** The chart's own key; it unlocks nothing here. */
	public static void setLicenseKey(String key)
	{
	}

	public void setSeries(ObservableList<Series> value)
	{
		renderer.setSeries(value);
		panOffset = 0;
		repaint();
	}

	public Axis getXAxis() { return xAxis; }
	public Axis getYAxis() { return yAxis; }
	public Theme getTheme() { return theme; }
	public Plot getPlot() { return plot; }

	/** Only Far (the right side) exists. */
	public void setLegendHorizontalAlignment(LayoutAlignment value) { }
	public void setShowLegend(boolean value) { showLegend = value; }
	public void setLegendTitle(String value) { legendTitle = value; }
	public void setGridType(GridType value) { gridType = value; }
	/** Index numbers as Y labels where no series gives Y axis labels. */
	public void setShowYCoordinates(boolean value) { showYCoordinates = value; }
	/** Only horizontal bars are drawn. */
	public void setHorizontalBars(boolean value) { }
	public void setAllowPan(boolean value) { allowPan = value; }
	/** The gap between two bar groups as a part of a group's height. */
	public void setBarSpacingRatio(double value) { barSpacingRatio = value; }
	public void setYLabelAlignment(Align value) { yLabelAlignment = value; }

	private List<Series> series()
	{
		return renderer.getSeries();
	}

	private int count()
	{
		return series().stream().mapToInt(Series::getSize).max().orElse(0);
	}

	private double yMin()
	{
		return yAxis.getMinValue() != null ? yAxis.getMinValue() : -1;
	}

	private double yMax()
	{
		return yAxis.getMaxValue() != null ? yAxis.getMaxValue() : count();
	}

	private String yLabel(int index)
	{
		for (Series s : series())
			if (index < s.getSize() && s.getSupportedLabels().contains(LabelKinds.YAxisLabel))
				return s.getLabel(index, LabelKinds.YAxisLabel);
		return showYCoordinates ? String.valueOf(index) : null;
	}

	private String label(Series s, int index, LabelKinds kind)
	{
		return index < s.getSize() && s.getSupportedLabels().contains(kind) ? s.getLabel(index, kind) : null;
	}

	private Paint paint(Brush brush)
	{
		return brush != null ? brush.toPaint() : Color.gray;
	}

	private static int width(FontMetrics fm, String text)
	{
		return text == null ? 0 : fm.stringWidth(text);
	}

	private static double niceStep(double raw)
	{
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double r = raw / magnitude;
		return (r < 1.5 ? 1 : r < 3 ? 2 : r < 7 ? 5 : 10) * magnitude;
	}

	@Override
	protected void paintComponent(Graphics g0)
	{
		super.paintComponent(g0);
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		List<Series> series = series();
		SeriesStyle style = plot.getSeriesStyle();
		int n = count();
		Font axisFont = new Font(theme.getAxisLabelsFontName(), Font.PLAIN, 1).deriveFont((float) theme.getAxisLabelsFontSize());
		FontMetrics afm = g.getFontMetrics(axisFont);
		FontMetrics fm = g.getFontMetrics(getFont());

		// widths and heights around the plot
		int labelWidth = 0, valueWidth = 0, legendWidth = 0;
		for (int i = 0; i < n; i++)
		{
			labelWidth = Math.max(labelWidth, width(afm, yLabel(i)));
			for (Series s : series)
				valueWidth = Math.max(valueWidth, width(fm, label(s, i, LabelKinds.TopLabel)));
		}
		if (showLegend)
		{
			legendWidth = width(fm, legendTitle);
			for (Series s : series)
				legendWidth = Math.max(legendWidth, SWATCH + PAD + width(fm, s.getTitle()));
			legendWidth += 3 * PAD;
		}
		int yTitleWidth = yAxis.getTitle().isEmpty() ? 0 : afm.getHeight() + PAD;
		int xTitleHeight = xAxis.getTitle().isEmpty() ? 0 : afm.getHeight() + PAD;
		int left = PAD + yTitleWidth + labelWidth + PAD;
		plotArea = new Rectangle(left, PAD, getWidth() - left - valueWidth - 2 * PAD - legendWidth,
			getHeight() - 3 * PAD - afm.getHeight() - xTitleHeight);
		if (plotArea.width <= 0 || plotArea.height <= 0)
			return;
		int bottom = plotArea.y + plotArea.height;

		// X range and ticks: from 0 (or below) to a whole step at or above the largest value, unless the axis sets them
		double dataMin = 0, dataMax = 0;
		for (Series s : series)
			for (int i = 0; i < s.getSize(); i++)
			{
				dataMin = Math.min(dataMin, s.getValue(i, 1));
				dataMax = Math.max(dataMax, s.getValue(i, 1));
			}
		double xMin = xAxis.getMinValue() != null ? xAxis.getMinValue() : dataMin;
		double xMax = xAxis.getMaxValue() != null ? xAxis.getMaxValue() : dataMax;
		if (xMax <= xMin)
			xMax = xMin + 1;
		double step = niceStep((xMax - xMin) / Math.max(1, plotArea.width / 80));
		// no finer than the labels show (1 for "%.0f"), so that each label stands at the value it names
		int shown = -6;
		while (shown < 6 && String.format(xAxis.getNumberFormat(), Math.pow(10, shown)).equals(String.format(xAxis.getNumberFormat(), 0d)))
			shown++;
		step = Math.max(step, Math.pow(10, shown));
		if (xAxis.getMaxValue() == null)
			xMax = xMin + Math.ceil((xMax - xMin) / step) * step;
		yLow = yMin() + panOffset;
		yHigh = yMax() + panOffset;
		double xScale = plotArea.width / (xMax - xMin);
		double unit = plotArea.height / (yHigh - yLow);

		// vertical grid bands and X tick labels
		g.setFont(axisFont);
		String lastTick = null;
		for (int k = 0; xMin + k * step <= xMax + step / 1000; k++)
		{
			double x = xMin + k * step;
			int px = plotArea.x + (int) Math.round((x - xMin) * xScale);
			if (gridType == GridType.Vertical && x < xMax)
			{
				g.setColor(k % 2 == 0 ? theme.getGridColor1() : theme.getGridColor2());
				g.fillRect(px, plotArea.y, plotArea.x + (int) Math.round((Math.min(x + step, xMax) - xMin) * xScale) - px, plotArea.height);
			}
			String tick = String.format(xAxis.getNumberFormat(), x);
			g.setColor(Color.darkGray);
			g.drawLine(px, bottom, px, bottom + 3);
			if (!tick.equals(lastTick))
				g.drawString(tick, px - afm.stringWidth(tick) / 2, bottom + 3 + afm.getAscent());
			lastTick = tick;
		}

		// bars, inner labels, value labels at the bar ends and Y labels, for the rows in the window
		int first = Math.max(0, (int) Math.floor(yLow)), last = Math.min(n - 1, (int) Math.ceil(yHigh));
		double groupHeight = unit / (1 + barSpacingRatio), barHeight = groupHeight / Math.max(1, series.size());
		Rectangle rows = new Rectangle(0, plotArea.y, getWidth(), plotArea.height);
		for (int i = first; i <= last; i++)
		{
			double centre = bottom - (i - yLow) * unit;
			for (int si = 0; si < series.size(); si++)
			{
				Series s = series.get(si);
				if (i >= s.getSize())
					continue;
				double value = s.getValue(i, 1);
				double x0 = plotArea.x + (Math.max(xMin, Math.min(0, xMax)) - xMin) * xScale;
				double x1 = plotArea.x + (value - xMin) * xScale;
				Rectangle2D bar = new Rectangle2D.Double(Math.min(x0, x1), centre - groupHeight / 2 + si * barHeight,
					Math.abs(x1 - x0), barHeight);
				g.setClip(plotArea);
				g.setPaint(style != null ? paint(style.fill(si, i)) : Color.gray);
				g.fill(bar);
				if (style != null && style.stroke(si, i) != null)
				{
					Double thickness = style.strokeThickness(si, i);
					g.setStroke(new BasicStroke(thickness != null ? thickness.floatValue() : 1f));
					g.setPaint(style.stroke(si, i).toPaint());
					g.draw(bar);
				}
				int baseline = (int) Math.round(bar.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0);
				g.setFont(getFont());
				String inner = label(s, i, LabelKinds.InnerLabel);
				if (inner != null)
				{
					g.setColor(Color.white);
					g.drawString(inner, (int) bar.getX() + 3, baseline);
				}
				String top = label(s, i, LabelKinds.TopLabel);
				if (top != null)
				{
					g.setClip(rows);
					g.setColor(Color.black);
					g.drawString(top, (int) Math.round(x1) + 3, baseline);
				}
			}
			String text = yLabel(i);
			if (text != null)
			{
				g.setClip(rows);
				g.setFont(axisFont);
				g.setColor(Color.black);
				int x = PAD + yTitleWidth + (yLabelAlignment == Align.Near ? 0 : (labelWidth - afm.stringWidth(text)) / 2);
				g.drawString(text, x, (int) Math.round(centre + (afm.getAscent() - afm.getDescent()) / 2.0));
			}
		}
		g.setClip(null);
		g.setStroke(new BasicStroke(1));
		g.setColor(Color.gray);
		g.drawLine(plotArea.x, plotArea.y, plotArea.x, bottom);
		g.drawLine(plotArea.x, bottom, plotArea.x + plotArea.width, bottom);

		// axis titles
		g.setFont(axisFont);
		g.setColor(Color.black);
		if (xTitleHeight > 0)
			g.drawString(xAxis.getTitle(), plotArea.x + (plotArea.width - afm.stringWidth(xAxis.getTitle())) / 2,
				bottom + 3 + afm.getHeight() + PAD + afm.getAscent());
		if (yTitleWidth > 0)
		{
			Graphics2D r = (Graphics2D) g.create();
			r.translate(PAD + afm.getAscent(), plotArea.y + (plotArea.height + afm.stringWidth(yAxis.getTitle())) / 2);
			r.rotate(-Math.PI / 2);
			r.drawString(yAxis.getTitle(), 0, 0);
			r.dispose();
		}

		// legend on the far (right) side: the title, then a swatch and the title of each series
		if (showLegend)
		{
			g.setFont(getFont());
			int x = getWidth() - legendWidth + PAD, y = plotArea.y + PAD;
			if (!legendTitle.isEmpty())
			{
				g.drawString(legendTitle, x, y + fm.getAscent());
				y += fm.getHeight();
			}
			for (int si = 0; si < series.size(); si++)
			{
				g.setPaint(style != null ? paint(style.fill(si, 0)) : Color.gray);
				g.fillRect(x, y + (fm.getHeight() - SWATCH) / 2, SWATCH, SWATCH);
				g.setColor(Color.black);
				String title = series.get(si).getTitle();
				if (title != null)
					g.drawString(title, x + SWATCH + PAD, y + fm.getAscent());
				y += fm.getHeight() + PAD / 2;
			}
		}
		g.dispose();
	}

	/** The tooltip label of the bar in the row under the mouse. */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (!plotArea.contains(e.getPoint()))
			return null;
		List<Series> series = series();
		double unit = plotArea.height / (yHigh - yLow);
		double position = yLow + (plotArea.y + plotArea.height - e.getY()) / unit;
		int index = (int) Math.round(position);
		double groupHeight = unit / (1 + barSpacingRatio);
		int si = (int) Math.floor(((position - index) * -unit + groupHeight / 2) / (groupHeight / Math.max(1, series.size())));
		if (index < 0 || si < 0 || si >= series.size())
			return null;
		return label(series.get(si), index, LabelKinds.ToolTip);
	}
}
