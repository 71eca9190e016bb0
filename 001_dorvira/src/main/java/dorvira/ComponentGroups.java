package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Builds the rows of the dialogs' forms: components side by side in a horizontal box, added one
 * under the other to a vertical box. The alignment is a SwingConstants value (LEFT, CENTER, RIGHT)
 * that pads the row with glue; -1 leaves the components as given, spread over the row. Rows without
 * an alignment are left-aligned. A row never grows taller than its components, except a sized row.
 */
public final class ComponentGroups {

	private ComponentGroups() {
	}

	public static Box createRow(int align, Component... components) {
		Box row = Box.createHorizontalBox();
		if (align == SwingConstants.CENTER || align == SwingConstants.RIGHT) {
			row.add(Box.createHorizontalGlue());
		}
		for (int i = 0; i < components.length; i++) {
			// Neighbouring components get a small gap; glue and struts the caller placed stay as given.
			if (i > 0 && !(components[i] instanceof Box.Filler) && !(components[i - 1] instanceof Box.Filler)) {
				row.add(Box.createHorizontalStrut(4));
			}
			row.add(components[i]);
		}
		if (align == SwingConstants.CENTER || align == SwingConstants.LEFT) {
			row.add(Box.createHorizontalGlue());
		}
		row.setAlignmentX(Component.LEFT_ALIGNMENT);
		row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
		return row;
	}

	public static Box createGroup(int align, Component... components) {
		return createRow(align, components);
	}

	public static Box createGroup(Component... components) {
		return createRow(SwingConstants.LEFT, components);
	}

	public static Box row(Component... components) {
		return createRow(SwingConstants.LEFT, components);
	}

	public static Box rowOf(Component... components) {
		return createRow(SwingConstants.LEFT, components);
	}

	public static Box group(Component... components) {
		return createRow(SwingConstants.LEFT, components);
	}

	public static void addRow(Container box, int align, Component... components) {
		box.add(createRow(align, components));
	}

	public static void addRow(Container box, Component... components) {
		addRow(box, SwingConstants.LEFT, components);
	}

	public static void addComponents(Container box, int align, Component... components) {
		addRow(box, align, components);
	}

	public static void addComponents(Container box, Component... components) {
		addRow(box, SwingConstants.LEFT, components);
	}

	public static void addComponentsAligned(Container box, int align, Component... components) {
		addRow(box, align, components);
	}

	public static void groupComponents(Container box, int align, Component... components) {
		addRow(box, align, components);
	}

	/**
	 * All components go into one row that fills the box.
	 */
	public static void fillBox(Container box, Component... components) {
		addRow(box, -1, components);
	}

	/**
	 * A row that keeps growing with the box, for lists and other scrolled content.
	 */
	public static void addSizedRow(Container box, int align, Component... components) {
		Box row = createRow(align, components);
		row.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		box.add(row);
	}

	/**
	 * A row whose components keep their preferred sizes, spread by the glue the caller gives.
	 */
	public static void sameSize(Container box, int align, Component... components) {
		for (Component c : components) {
			if (c instanceof JComponent && !(c instanceof Box.Filler)) {
				((JComponent) c).setMaximumSize(c.getPreferredSize());
			}
		}
		addRow(box, align, components);
	}

	/**
	 * Keeps a field or combo box from growing taller than one line in a box layout.
	 */
	public static void prepare(JComponent component) {
		component.setMaximumSize(new Dimension(Integer.MAX_VALUE, component.getPreferredSize().height));
	}
}
