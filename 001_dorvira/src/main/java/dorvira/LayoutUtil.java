package dorvira;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.SwingConstants;

/**
 * The form rows under the name some panels and the licence dialog use; the rows are built by
 * ComponentGroups.
 */
final class LayoutUtil {
	private LayoutUtil() {
	}

	static Box createRow(Component... components) {
		return ComponentGroups.createRow(SwingConstants.LEFT, components);
	}

	static void addRow(Container box, int align, Component... components) {
		ComponentGroups.addRow(box, align, components);
	}

	static void addRow(Container box, Component... components) {
		ComponentGroups.addRow(box, components);
	}
}
