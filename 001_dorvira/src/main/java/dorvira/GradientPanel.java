/*
 * Panel that paints a palette as a horizontal gradient strip inside its border. The strip is drawn
 * into a cached image, which is rebuilt when the inner size changes and re-rendered when the
 * palette changes. Static helpers render the same gradient into any image or into an icon.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class GradientPanel extends JPanel {
	private Palette gradient = Application2.getInstance().getDefaultPalette();

	private boolean cyclic = false;

	/**
	 * Set by setGradient and cleared after rendering, so paints between palette changes only copy
	 * the cached image.
	 */
	private boolean imageStale = true;

	private BufferedImage buffer;

	public GradientPanel() {
		this(true);
	}

	public GradientPanel(boolean outline) {
		super();
		setPreferredSize(new Dimension(getPreferredSize().width, 20));
		if (outline)
			setBorder(new LineBorder(Color.gray, 1));
	}

	public void setGradient(Palette gradient) {
		this.gradient = gradient;
		markImageStale();
	}

	public void paintComponent(Graphics g) {
		g.setColor(Color.blue);
		g.fillRect(0, 0, getWidth(), getHeight());
		// A size change needs a new image, while a stale flag alone only needs the existing image
		// redrawn.
		if (buffer == null || buffer.getWidth() != getInnerWidth()
				|| buffer.getHeight() != getInnerHeight()) {
			createBuffer();
			renderBuffer();
		} else if (imageStale) {
			renderBuffer();
		}
		g.drawImage(buffer, getImageX(), getImageY(), this);
	}

	private void createBuffer() {
		if (buffer != null) {
			buffer.flush();
		}
		buffer = new BufferedImage(getInnerWidth(), getInnerHeight(),
				BufferedImage.TYPE_3BYTE_BGR);
	}

	private void renderBuffer() {
		renderGradient(buffer, gradient, cyclic);
		imageStale = false;
	}

	public static void renderGradient(final BufferedImage target,
			Palette gradient, boolean cyclic) {
		renderGradient(target, gradient, cyclic, new Rectangle(target.getWidth(), target.getHeight()));
	}

	public static void renderGradient(final BufferedImage target,
			Palette gradient, boolean cyclic, Rectangle bounds) {
		final WritableRaster wRast = target.getRaster();
		final double[] c = new double[4];
		for (int y = 0; y < bounds.height; y++) {
			for (int x = 0; x < bounds.width; x++) {
				// Position runs from 0 at the left column up to just under 1 at the right.
				double gradPos = (double) x / bounds.width;
				if (cyclic) {
					// Cyclic mode samples discrete palette entries: with 8 entries and width 100,
					// column 50 gives position 0.5 and entry 4, and the min keeps the index below
					// the entry count.
					gradient.sample(Math.min(gradient.getSize() - 1,
							(int) Math.floor(gradient.getSize() * gradPos)), c);
				} else {
					gradPos=(gradPos < 0 ? 0 : gradPos);
					gradPos=(gradPos > 1 ? 1 : gradPos);
					gradient.sample(gradPos, c);
				}
				// Components are scaled to 0..255 with rounding, so 0.5 becomes 128; in this BGR
				// image, raster bands 0, 1 and 2 hold red, green and blue.
				wRast.setSample(x + bounds.x, y + bounds.y, 0, (int) ((c[0] * 255) + 0.5));
				wRast.setSample(x + bounds.x, y + bounds.y, 1, (int) ((c[1] * 255) + 0.5));
				wRast.setSample(x + bounds.x, y + bounds.y, 2, (int) ((c[2] * 255) + 0.5));
			}
		}
	}

	public static ImageIcon createGradientIcon(Palette gradient,
			final boolean cyclic, Dimension size, final boolean border) {
		BufferedImage result = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_3BYTE_BGR);
		final int inset = border ? 1 : 0;
		// With a border the gradient is inset one pixel on each side, so a 20x10 icon gets an 18x8
		// gradient at (1,1), framed by the gray rectangle.
		renderGradient(result, gradient, cyclic, new Rectangle(inset, inset, size.width - inset * 2, size.height - inset * 2));
		if (border) {
			final Graphics g = result.getGraphics();
			g.setColor(Color.gray);
			g.drawRect(0, 0, size.width - 1, size.height - 1);
			g.dispose();
		}
		return new ImageIcon(result);
	}

	private void markImageStale() {
		imageStale = true;
		repaint();
	}

	private int getImageX() {
		return getInsets().left;
	}

	private int getImageY() {
		return getInsets().top;
	}

	private int getInnerWidth() {
		return getWidth() - getInsets().left - getInsets().right;
	}

	private int getInnerHeight() {
		return getHeight() - getInsets().top - getInsets().bottom;
	}
}
