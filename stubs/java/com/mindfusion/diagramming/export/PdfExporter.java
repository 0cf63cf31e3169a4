// Stand-in for the maker's diagramming library (not available): writes a diagram to a PDF file, drawn through
// the served OpenPDF's Graphics2D on a page the size of the diagram.
package com.mindfusion.diagramming.export;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.mindfusion.diagramming.Diagram;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfExporter
{
	/** Points per millimetre. */
	private static final float POINTS_PER_UNIT = 72 / 25.4f;
	/** Around the diagram, in millimetres. */
	private static final float MARGIN = 10;
	/** The largest page side a PDF allows, in points; a larger diagram is scaled down to it. */
	private static final float MAX_SIDE = 14400;

	public void export(Diagram diagram, String path) throws IOException
	{
		Rectangle2D b = diagram.getBounds();
		float scale = POINTS_PER_UNIT * (float) Math.min(1, MAX_SIDE / (Math.max(b.getWidth(), b.getHeight()) + 2 * MARGIN) / POINTS_PER_UNIT);
		float width = (float) (b.getWidth() + 2 * MARGIN) * scale, height = (float) (b.getHeight() + 2 * MARGIN) * scale;
		Document document = new Document(new Rectangle(width, height), 0, 0, 0, 0);
		try (FileOutputStream out = new FileOutputStream(path))
		{
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			Graphics2D g = writer.getDirectContent().createGraphics(width, height);
			g.scale(scale, scale);
			g.translate(MARGIN, MARGIN);
			diagram.draw(g);
			g.dispose();
			document.close();
		}
	}
}
