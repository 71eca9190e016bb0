/*
 * Combo box that lists fitted curves, each with a small icon of its line style, optionally
 * followed by a "<None>" entry. Combo index i matches position i in the curve list, so selections
 * map back to curves by index and "<None>" sits just past the last curve.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class CurveComboBox extends JComboBox {
	public static final Dimension iconSize = new Dimension(35, 16);

	private List items;

	public CurveComboBox(CurveCollection cc, boolean withNone) {
		this(cc.getFittedCurves(), withNone);
	}

	public CurveComboBox(List curves, boolean withNone) {
		super();
		ArrayList icons = new ArrayList();
		ArrayList values = new ArrayList();
		items = curves;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			// Every element must be both a BaselineFit and a GraphItem, or these casts fail.
			BaselineFit element = (BaselineFit) iter.next();
			values.add(element);
			super.addItem(element);
			icons.add(createIcon((GraphItem) element));
		}
		if (withNone) {
			super.addItem("<None>");
		}
		setRenderer(new CurveListCellRenderer(this, values, icons));
		setPrototypeDisplayValue("A - Column 123456789");
		// The prototype text sets the preferred size, and using it as the maximum keeps layouts
		// from stretching the box.
		setPreferredSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
	}

	public BaselineFit getSelectedCurve() {
		int id = getSelectedIndex();
		// An index past the curves is the "<None>" entry and -1 means no selection; both give
		// null.
		if (id >= 0 && id < items.size()) {
			return (BaselineFit) items.get(id);
		} else {
			return null;
		}
	}

	public void setSelectedCurve(BaselineFit selected) {
		int id = items.indexOf(selected);
		if (id >= 0) {
			setSelectedIndex(id);
		} else {
			setSelectedItem("<None>");
		}
	}

	public static ImageIcon createIcon(GraphItem gi) {
		BufferedImage im = new BufferedImage(iconSize.width, iconSize.height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		StylePreviewPanel.drawStyle(gi.getLineStyle(), g, im.getWidth(), im
				.getHeight(), new Insets(1, 1, 1, 1), false);
		g.dispose();
		return new ImageIcon(im);
	}

}
