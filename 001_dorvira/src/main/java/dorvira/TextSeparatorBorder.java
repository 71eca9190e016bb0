/*
 * Border that draws a bold title at its top left followed by a two-tone horizontal rule, and
 * reserves enough top inset for the title so content sits below it. Painting and inset sizing both
 * build the same text layout, so they use identical metrics. Static helpers return plain Swing
 * separators.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class TextSeparatorBorder extends AbstractBorder {

	public static JComponent createVerticalSeparator() {
		return new JSeparator(SwingConstants.VERTICAL);
	}

	public static JComponent createHorizontalSeparator() {
		return new JSeparator(SwingConstants.HORIZONTAL);
	}

	/**
	 * Default padding adds only a 5-pixel left inset.
	 */
	private Insets padding = new Insets(0, 5, 0, 0);
	protected String title;

	public TextSeparatorBorder(String title) {
		this.title = title;
	}

	public TextSeparatorBorder(String title, Insets padding) {
		this.title = title;
		this.padding = padding;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		super.paintBorder(c, g, x, y, width, height);

		final TextLayout tLayout = createTextLayout(c);

		final int textX = 5;
		final int textY = (int) (5 + tLayout.getAscent());

		tLayout.draw((Graphics2D) g, textX, textY);
		// The rule sits about half the ascent above the baseline: an ascent of 12 gives baseline
		// 17 and a rule at 12.
		final int lineY = (int) (textY - Math.round(tLayout.getAscent() / 2)
				+ 1);
		final int lineX = (int) (textX + tLayout.getAdvance() + 5);
		// End x coordinate of the rule, 5 pixels in from the right edge; the rule starts 5 pixels
		// after the text.
		final int lineWidth = x + width - 5;

		Color lightColor = UIManager.getDefaults().getColor("Separator.foreground");
		Color darkColor = UIManager.getDefaults().getColor("Separator.background");
		// Look-and-feel separator colors fall back to light gray and white when undefined.
		if(lightColor == null) lightColor = Color.lightGray;
		if(darkColor == null) darkColor = Color.white;
		g.setColor(lightColor);
		g.drawLine(lineX, lineY, lineWidth, lineY);
		g.setColor(darkColor);
		g.drawLine(lineX, lineY + 1, lineWidth, lineY + 1);
	}

	private TextLayout createTextLayout(Component c) {
		// Antialiasing follows the desktop text hint when the toolkit provides one and is on
		// otherwise.
		Object antialias = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
		Map desktopHints = (Map) Toolkit.getDefaultToolkit()
				.getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null) {
			if (desktopHints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)) {
				antialias = desktopHints
						.get(RenderingHints.KEY_TEXT_ANTIALIASING);
			}
		}

		Font font = c.getFont();
		if (font == null) {
			font = new Font("Dialog", Font.PLAIN, 12);
		}
		font = font.deriveFont(Font.BOLD);
		return new TextLayout(title, font, new FontRenderContext(
				new AffineTransform(), antialias,
				RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT));
	}

	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		final TextLayout tLayout = createTextLayout(c);
		insets.left = padding.left;
		insets.right = padding.right;
		insets.bottom = padding.bottom;
		// The top inset covers the title height plus the 5-pixel gaps above and below it: padding
		// top 0, ascent 12 and descent 3 give 25.
		insets.top = (int) (padding.top + tLayout.getAscent()
				+ tLayout.getDescent() + 5 + 5);
		return insets;
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
