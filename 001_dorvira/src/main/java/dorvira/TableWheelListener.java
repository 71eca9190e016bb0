/*
 * Handles the mouse wheel over the parameter table. With Ctrl or Meta held, it changes the
 * parameter under the pointer. Otherwise it passes the event to the scroll pane's wheel listeners
 * so the table still scrolls.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

/**
 * Handles mouse scroll event.
 */
class TableWheelListener extends MouseAdapter {
	final JScrollPane scrollPane;
	final CurveEditorPanel panel;

	TableWheelListener(CurveEditorPanel panel, JScrollPane tablePane) {
		this.panel = panel;
		this.scrollPane = tablePane;
	}


	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

		// Hide tool tip when we are scrolling
		ToolTipManager.sharedInstance().mouseExited(new MouseEvent(panel.table, MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), -1, -1, 0, false));

		if (e.isControlDown() || e.isMetaDown()) {
			int row = panel.table.rowAtPoint(e.getPoint());
			if (row >= 0) {
				Parameter point = panel.curve.getFunction().getParameters()[row];

				// Each notch changes the value by 2%, or by 20% with Shift, and upward rotation,
				// which is negative, increases it. For example, value 5 with one notch up gives 5
				// * 1.02 = 5.1. Zero has no relative scale, so it moves by 0.01 per notch instead.
				double relativeStep = 0.02;
				if (e.isShiftDown()) {
					relativeStep *= 10;
				}

				double value = point.getValue();
				double newValue = (value == 0) ? (0.01 * -e.getWheelRotation()) : (value * (1 + relativeStep * -e.getWheelRotation()));
				ChangeParameterAction.mergeOrCreate(panel.project, point, newValue);
			}
		} else {
			MouseWheelListener[] listeners = scrollPane.getMouseWheelListeners();
			for (MouseWheelListener listener : listeners) {
				listener.mouseWheelMoved(e);
			}
		}
	}

}
