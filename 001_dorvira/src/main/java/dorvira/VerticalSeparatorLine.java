/*
 * Thin component that draws a vertical groove: a gray line at the center column and a translucent
 * light line just right of it, inset 2 pixels at top and bottom.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class VerticalSeparatorLine extends JComponent {
	private static int narrowWidth = 7;
	private static int wideWidth = 11;
	private static int height = 16;
	private static int margin = 2;
	private static Color shadowColor = Color.gray;
	private static Color highlightColor = new Color(250, 250, 250, 192);

	protected void paintComponent(Graphics g) {
		Dimension d = getSize();
		super.paintComponent(g);
		Graphics ng = g.create();
		ng.setColor(shadowColor);
		ng.drawLine(d.width / 2, margin, d.width / 2, d.height - 1 - margin);
		ng.setColor(highlightColor);
		ng.drawLine(d.width / 2 + 1, margin, d.width / 2 + 1, d.height - 1
				- margin);
		ng.dispose();
	}
	
	private int getLineWidth() {
		// Width is 11 or 7 depending on the wide-layout flag; at width 7 the two lines fall at x 3
		// and 4.
		return BrowserLauncher.isWideLayout() ? wideWidth : narrowWidth;
	}

	public Dimension getPreferredSize() {
		return new Dimension(getLineWidth(), height);
	}

	public Dimension getMinimumSize() {
		return new Dimension(getLineWidth(), 0);
	}

	public Dimension getMaximumSize() {
		// Height may stretch freely while the width stays fixed.
		return new Dimension(getLineWidth(), Short.MAX_VALUE);
	}
}
