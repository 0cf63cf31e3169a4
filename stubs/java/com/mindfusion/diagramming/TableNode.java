// Stand-in for the maker's diagramming library (not available): a node with a caption over a grid of text cells.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Align;
import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.SolidBrush;
import com.mindfusion.drawing.TextFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class TableNode
{
	/** Text is laid out with this context everywhere, so wrapping is the same on screen, in the PDF and in the layout. */
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	/** Space around texts, in millimetres. */
	private static final float PAD = 1;
	/** Cell texts are this share of the caption's font size. */
	private static final float CELL_FONT_SHARE = 0.8f;

	public static class Column
	{
		private float width;

		/** In millimetres; columns left at 0 share what the others leave of the node's width. */
		public void setWidth(float width) { this.width = width; }
	}

	public static class Cell
	{
		private Brush brush;
		private String text = "";

		public Brush getBrush() { return brush; }
		public void setBrush(Brush brush) { this.brush = brush; }
		public void setText(String text) { this.text = text; }
	}

	private final Diagram diagram;
	private final Rectangle2D.Float bounds;
	private String caption = "";
	private TextFormat captionFormat = new TextFormat();
	private String toolTip;
	private Object tag;
	private Object id;
	private AnchorPattern anchorPattern;
	private Brush brush = new SolidBrush(Color.lightGray);
	private Brush captionBrush = new SolidBrush(Color.black);
	private final List<Column> columns = new ArrayList<>();
	private int rowCount;
	private Cell[][] cells = new Cell[0][0];

	TableNode(Diagram diagram, float x, float y, float width, float height)
	{
		this.diagram = diagram;
		bounds = new Rectangle2D.Float(x, y, width, height);
	}

	public Rectangle2D getBounds() { return (Rectangle2D) bounds.clone(); }

	void setBounds(double x, double y, double width, double height) { bounds.setRect(x, y, width, height); }

	public void setCaption(String caption) { this.caption = caption; }
	public void setCaptionFormat(TextFormat format) { captionFormat = format; }
	/** The colour of the caption's text. */
	public void setCaptionBrush(Brush brush) { captionBrush = brush; }
	/** The node's fill, seen around and behind the cells. */
	public Brush getBrush() { return brush; }
	public void setBrush(Brush brush) { this.brush = brush; }
	public void setToolTip(String toolTip) { this.toolTip = toolTip; }
	String getToolTip() { return toolTip; }
	public void setTag(Object tag) { this.tag = tag; }
	public void setId(Object id) { this.id = id; }
	Object getId() { return id; }
	public void setAnchorPattern(AnchorPattern pattern) { anchorPattern = pattern; }

	/** A link end at the anchor for incoming (or outgoing) links, mirrored left to right (or top to bottom) when `mirrored`. */
	Point2D anchor(boolean incoming, boolean mirrored, boolean horizontal)
	{
		Point2D share = anchorPattern == null ? new Point2D.Float(0.5f, 0.5f) : incoming ? anchorPattern.in : anchorPattern.out;
		double sx = mirrored && horizontal ? 1 - share.getX() : share.getX();
		double sy = mirrored && !horizontal ? 1 - share.getY() : share.getY();
		return new Point2D.Double(bounds.x + sx * bounds.width, bounds.y + sy * bounds.height);
	}

	/** The served layered layout weighs all nodes alike. */
	public void setWeight(float weight)
	{
	}

	public void setRowCount(int rows)
	{
		rowCount = rows;
		resize();
	}

	public void setColumnCount(int count)
	{
		while (columns.size() < count)
			columns.add(new Column());
		while (columns.size() > count)
			columns.remove(columns.size() - 1);
		resize();
	}

	public List<Column> getColumns() { return columns; }

	public Cell getCell(int column, int row) { return cells[column][row]; }

	private void resize()
	{
		Cell[][] old = cells;
		cells = new Cell[columns.size()][rowCount];
		for (int c = 0; c < columns.size(); c++)
			for (int r = 0; r < rowCount; r++)
				cells[c][r] = c < old.length && r < old[c].length ? old[c][r] : new Cell();
	}

	private Font captionFont() { return diagram.getTableNodeStyle().toFont(diagram.getTableNodeStyle().getFontStyle(), 1); }

	private Font cellFont() { return diagram.getTableNodeStyle().toFont(Font.PLAIN, CELL_FONT_SHARE); }

	private static float lineHeight(Font font) { return font.getLineMetrics("Ag", FRC).getHeight(); }

	/** The caption's lines within the node's width, wrapped as its format says. */
	private List<String> captionLines()
	{
		List<String> lines = new ArrayList<>();
		Font font = captionFont();
		float width = bounds.width - 2 * PAD;
		String line = "";
		// tokens are single characters when wrapping at characters, else words with their trailing spaces
		for (String token : caption.split(captionFormat.getWrapAtCharacter() ? "" : "(?<= )"))
		{
			if (!captionFormat.getNoWrap() && !line.isEmpty() && font.getStringBounds(line + token, FRC).getWidth() > width)
			{
				lines.add(line);
				line = "";
			}
			line += token;
		}
		lines.add(line);
		return lines;
	}

	private float captionHeight() { return captionLines().size() * lineHeight(captionFont()) + 2 * PAD; }

	/** Grows the node's height, if needed, so that the whole caption and a line of text in each row fit. */
	void fitText()
	{
		bounds.height = Math.max(bounds.height, captionHeight() + rowCount * (lineHeight(cellFont()) + 2 * PAD));
	}

	private float[] columnWidths()
	{
		float[] widths = new float[columns.size()];
		float set = 0;
		int unset = 0;
		for (Column column : columns)
		{
			set += column.width;
			unset += column.width == 0 ? 1 : 0;
		}
		for (int c = 0; c < widths.length; c++)
			widths[c] = columns.get(c).width != 0 ? columns.get(c).width : Math.max(0, bounds.width - set) / unset;
		return widths;
	}

	void draw(Graphics2D g)
	{
		g.setPaint(brush.toPaint());
		g.fill(bounds);
		// caption
		Font font = captionFont();
		List<String> lines = captionLines();
		float lineHeight = lineHeight(font);
		float captionHeight = lines.size() * lineHeight + 2 * PAD;
		g.setFont(font);
		g.setPaint(captionBrush.toPaint());
		float y = bounds.y + (captionFormat.getVerticalAlign() == Align.Near ? PAD : (captionHeight - lines.size() * lineHeight) / 2);
		for (String line : lines)
		{
			float x = bounds.x + PAD;
			if (captionFormat.getHorizontalAlign() == Align.Center)
				x = (float) (bounds.getCenterX() - font.getStringBounds(line, FRC).getWidth() / 2);
			g.drawString(line, x, y + font.getLineMetrics(line, FRC).getAscent());
			y += lineHeight;
		}
		// cells: text near the left, centred vertically, clipped to the cell
		g.setStroke(new BasicStroke(0.2f));
		font = cellFont();
		g.setFont(font);
		float[] widths = columnWidths();
		float rowHeight = (bounds.height - captionHeight) / Math.max(1, rowCount);
		float x = bounds.x;
		for (int c = 0; c < cells.length; c++)
		{
			for (int r = 0; r < rowCount; r++)
			{
				Rectangle2D.Float cell = new Rectangle2D.Float(x, bounds.y + captionHeight + r * rowHeight, widths[c], rowHeight);
				Graphics2D cg = (Graphics2D) g.create();
				cg.clip(cell);
				if (cells[c][r].brush != null)
				{
					cg.setPaint(cells[c][r].brush.toPaint());
					cg.fill(cell);
				}
				cg.setPaint(Color.black);
				cg.drawString(cells[c][r].text, cell.x + PAD, cell.y + (rowHeight - lineHeight(font)) / 2 + font.getLineMetrics("Ag", FRC).getAscent());
				cg.dispose();
				g.setPaint(Color.gray);
				g.draw(cell);
			}
			x += widths[c];
		}
		g.setPaint(Color.darkGray);
		g.draw(bounds);
	}
}
