/*
 * Cell renderer that picks each row's icon by node type and paints unselected FitPlot and Axes
 * labels blue, or light gray when the tree is grayed.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeNodeRenderer extends DefaultTreeCellRenderer {

	final ProjectTree tree;

	TreeNodeRenderer(ProjectTree tree) {
		this.tree = tree;
	}

	/**
	 * The parameter hides the field; this.tree is used below to read the grayed flag.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Component rendered = super.getTreeCellRendererComponent(tree, value,
				sel, expanded, leaf, row, hasFocus);
		if (rendered instanceof JLabel) {
			JLabel label = (JLabel) rendered;
			// The first matching type wins, so a value that matches several types gets the earlier
			// icon.
			if (value instanceof Table) {
				label.setIcon(Icons.tableIcon);
			} else if (value instanceof FitPlot) {
				label.setIcon(Icons.graphIcon);
			} else if (value instanceof Axes) {
				label.setIcon(Icons.plotIcon);
			} else if (value instanceof ChartItem)
				label.setIcon(CurveComboBox.createIcon((ChartItem) value));
			else if (value instanceof CurveStyle || value instanceof CurveData2)
				label.setIcon(Icons.graphIcon);
		}
		// Selected rows keep the default selection foreground.
		if ((value instanceof FitPlot || value instanceof Axes)
				&& !sel) {
			if (!this.tree.grayed)
				rendered.setForeground(Color.blue);
			else
				rendered.setForeground(Color.lightGray);
		}
		return rendered;
	}
}
