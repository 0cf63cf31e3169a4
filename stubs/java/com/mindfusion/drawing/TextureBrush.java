// Stand-in for the maker's drawing library (not available): a brush that paints an image.
package com.mindfusion.drawing;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class TextureBrush extends Brush
{
	private final BufferedImage image;

	public TextureBrush(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	/** The colour of the image's top left pixel. */
	@Override
	public Color toColor()
	{
		return new Color(image.getRGB(0, 0), true);
	}

	@Override
	public Paint toPaint()
	{
		return new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}
}
