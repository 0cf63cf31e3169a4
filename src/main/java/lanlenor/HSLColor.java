/*
 * Converts an AWT colour to hue in degrees, saturation and luminance, and back again, so that
 * adjustShade can darken a colour by scaling only its luminance while hue and saturation stay
 * fixed.
 */
package lanlenor;

import java.awt.Color;

/**
 * A colour held as hue, saturation and luminance, so shades of it can be made.
 */
public class HSLColor {
	private final float h; // degrees 0..360
	private final float s; // 0..1
	private final float l; // 0..1

	public HSLColor(Color rgb) {
		float r = rgb.getRed() / 255f, g = rgb.getGreen() / 255f, b = rgb.getBlue() / 255f;
		float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		float d = max - min;
		l = (max + min) / 2;
		// A grey (max equals min) has no saturation; otherwise the chroma is divided by how far
		// luminance lets it reach, which is largest at l 0.5.
		s = d == 0 ? 0 : d / (1 - Math.abs(2 * l - 1));
		if (d == 0) {
			h = 0;
		} else if (max == r) {
			// Adding 360 before the modulo turns a negative result, as when blue exceeds green,
			// into its positive angle.
			h = (60 * ((g - b) / d) + 360) % 360;
		} else if (max == g) {
			h = 60 * ((b - r) / d) + 120;
		} else {
			h = 60 * ((r - g) / d) + 240;
		}
	}

	/**
	 * The same colour with its luminance lowered by percent (0..100) of itself.
	 */
	public Color adjustShade(float percent) {
		// A percent of 30 gives shade 0.7, so l 0.5 becomes 0.35; 100 or more gives black, and a
		// negative percent leaves luminance unchanged.
		float shade = Math.max(0f, Math.min(100f, 100f - percent)) / 100f;
		return toRGB(h, s, l * shade);
	}

	private static Color toRGB(float h, float s, float l) {
		float c = (1 - Math.abs(2 * l - 1)) * s;
		float x = c * (1 - Math.abs((h / 60) % 2 - 1));
		float m = l - c / 2;
		float r, g, b;
		if (h < 60) {
			r = c; g = x; b = 0;
		} else if (h < 120) {
			r = x; g = c; b = 0;
		} else if (h < 180) {
			r = 0; g = c; b = x;
		} else if (h < 240) {
			r = 0; g = x; b = c;
		} else if (h < 300) {
			r = x; g = 0; b = c;
		} else {
			r = c; g = 0; b = x;
		}
		// Float rounding can push a channel slightly past 0..1, which the Color constructor
		// rejects.
		return new Color(clamp(r + m), clamp(g + m), clamp(b + m));
	}

	private static float clamp(float v) {
		return Math.max(0f, Math.min(1f, v));
	}
}
