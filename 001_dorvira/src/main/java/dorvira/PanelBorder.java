package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Flat one-pixel separator line around panels: on the top edge only (status bars and plots under
 * a toolbar), on all four edges, or, when given the component it heads, on the bottom edge in a
 * shade darker than that component's background.
 */
public class PanelBorder extends AbstractBorder {

	private final boolean allSides;
	private final Component headed;

	public PanelBorder() {
		this(false);
	}

	public PanelBorder(boolean allSides) {
		this.allSides = allSides;
		this.headed = null;
	}

	public PanelBorder(Component headed) {
		this.allSides = false;
		this.headed = headed;
	}

	private Color lineColor() {
		if (headed != null) {
			return headed.getBackground().darker();
		}
		Color c = UIManager.getColor("controlShadow");
		return c != null ? c : Color.gray;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(lineColor());
		if (allSides) {
			g.drawRect(x, y, width - 1, height - 1);
		} else if (headed != null) {
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		} else {
			g.drawLine(x, y, x + width - 1, y);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = allSides || headed == null ? 1 : 0;
		insets.bottom = allSides || headed != null ? 1 : 0;
		insets.left = allSides ? 1 : 0;
		insets.right = allSides ? 1 : 0;
		return insets;
	}
}
