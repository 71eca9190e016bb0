/*
 * Holds one RGBA palette color as four fractions, made from fractions, a packed RGB code or an AWT
 * Color, and converted back with clamped channels.
 */
package dorvira;

import java.awt.Color;

/**
 * An immutable RGBA color of a palette, each channel a fraction from 0 to 1.
 */
public class ColorPoint {
	private final double r;
	private final double g;
	private final double b;
	private final double a;

	public ColorPoint(double r, double g, double b, double a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * An opaque color from a 0xRRGGBB code, e.g. 0xFF8000.
	 */
	public ColorPoint(int rgb) {
		// new Color(int) ignores the top byte, so alpha is 255 and becomes 1.0.
		this(new Color(rgb));
	}

	public ColorPoint(Color c) {
		// Dividing by 255 maps 0..255 onto 0..1: 128 gives about 0.502.
		this(c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0, c.getAlpha() / 255.0);
	}

	public double getRed() {
		return r;
	}

	public double getGreen() {
		return g;
	}

	public double getBlue() {
		return b;
	}

	public double getAlpha() {
		return a;
	}

	public double getR() {
		return r;
	}

	public double getG() {
		return g;
	}

	public double getB() {
		return b;
	}

	public double getA() {
		return a;
	}

	/**
	 * Channels rounded to 0..255, e.g. 0.5 becomes 128.
	 */
	public Color toColor() {
		return new Color(channel(r), channel(g), channel(b), channel(a));
	}

	private static int channel(double v) {
		// Out-of-range values are clamped first: 1.2 gives 255, -0.1 gives 0.
		return (int) Math.round(Math.max(0, Math.min(1, v)) * 255);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ColorPoint)) return false;
		ColorPoint p = (ColorPoint) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
		return Double.compare(r, p.r) == 0 && Double.compare(g, p.g) == 0
				&& Double.compare(b, p.b) == 0 && Double.compare(a, p.a) == 0;
	}

	@Override
	public int hashCode() {
		return ((Double.hashCode(r) * 31 + Double.hashCode(g)) * 31 + Double.hashCode(b)) * 31 + Double.hashCode(a);
	}
}
