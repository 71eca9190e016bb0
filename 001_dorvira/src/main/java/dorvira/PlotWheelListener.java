/*
 * Handles the mouse wheel over the canvas only when zoom controls are shown: Ctrl, or Cmd on
 * macOS, changes image zoom, and a plain wheel pans the pixel bars while the image is zoomed.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class PlotWheelListener implements MouseWheelListener {
	final PlotPanel2 owner;
	final boolean wheelEnabled;

	PlotWheelListener(PlotPanel2 thisC, boolean wheelEnabled) {
		owner = thisC;
		this.wheelEnabled = wheelEnabled;
	}

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
		if (wheelEnabled) {
      // Ctrl-zoom applies only when the image is already zoomed, the pointer is off every sheet,
      // or the canvas is not fit to window.
      if (((BrowserLauncher.isMacOs() && e.isMetaDown()) || e.isControlDown())
          && (owner.splitScrollBars || owner.plotPanel.getSheetIndexAt(e.getPoint()) < 0 || !owner.plotPanel.isFitToWindow())) {
        // Each notch multiplies zoom by 2^(-0.125·rotation); a rotation of -1 gives about ×1.09.
        owner.zoomBy(Math.pow(PlotPanel2.ZOOM_STEP_WHEEL, -e.getWheelRotation()));
        owner.plotPanel.setCursor(Cursor.getDefaultCursor());
			} else if (owner.splitScrollBars) {
          int notches = e.getWheelRotation();
          if (e.isShiftDown()) {
            // Each notch moves a fifteenth of the visible amount: visible 600 and rotation 3 move
            // 120. Shift pans horizontally, and the value is clamped to the bar's limits.
            int value = owner.xZoomScrollBar.getValue() + owner.xZoomScrollBar.getVisibleAmount() * notches / 15;
            owner.xZoomScrollBar.setValue(Math.min(Math.max(value, owner.xZoomScrollBar.getMinimum()), owner.xZoomScrollBar.getMaximum()));
          } else {
            int value = owner.yZoomScrollBar.getValue() + owner.yZoomScrollBar.getVisibleAmount() * notches / 15;
            owner.yZoomScrollBar.setValue(Math.min(Math.max(value, owner.yZoomScrollBar.getMinimum()), owner.yZoomScrollBar.getMaximum()));
          }
      }
		}


		}
}
