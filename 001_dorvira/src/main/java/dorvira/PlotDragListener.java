/*
 * Pans the zoomed canvas with the mouse and routes clicks to Alt-click zoom-out or the popup menu.
 * mousePressed records the press point and view origin. mouseDragged pans only while image zoom
 * exceeds 1, in edit mode 3 or with the right button outside macOS. The dragging flag then makes
 * the following release and click events consumed, which also stops showPopup from opening.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlotDragListener extends MouseAdapter {
  private Point pressPoint = null;
  private Point pressView = null;
    private boolean dragging = false;
		final PlotPanel2 owner;

		PlotDragListener(PlotPanel2 thisC) {
		super();
		owner = thisC;
	}

  @Override
  public void mouseClicked(MouseEvent e) {
    if (dragging) // dragger should lead to no mouse clicks ever.
      e.consume();
    if (e.isAltDown()) {
      owner.altPressed = true;
      owner.zoomOutFine();
      e.consume();
    } else {
      owner.showPopup(e);
    }
	}

  @Override
  public void mouseReleased(MouseEvent e) {
    if (dragging) {
      e.consume();
      dragging = false;
      owner.plotPanel.forwardMouse(e);
    }
    owner.showPopup(e);
	}

  @Override
  public void mousePressed(MouseEvent e) {
      pressPoint = e.getPoint();
      pressView = owner.plotPanel.getViewOrigin();
      dragging = false;
      owner.showPopup(e);
	}

  @Override
  public void mouseDragged(MouseEvent e) {
      if (!e.isConsumed() && pressPoint != null) {
        // On macOS a right-button drag does not pan; only edit mode 3 does.
        boolean scrolling = owner.plotPanel.getEditMode() == 3 || (!BrowserLauncher.isMacOs() && (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) > 0);
        if (scrolling && owner.plotPanel.getZoom() > 1.0) {
          Point p = e.getPoint();
          dragging = true;
          owner.plotPanel.setCursor(Icons.handCursor2);
          // The origin moves opposite to the pointer: a press at (100,100) with origin (50,0),
          // dragged to (80,110), gives origin (70,-10), so the content follows the pointer.
          owner.plotPanel.setViewOrigin(new Point(pressView.x - (p.x - pressPoint.x), pressView.y - (p.y - pressPoint.y)));
          owner.syncScrollBars();
          owner.plotPanel.refreshAll();
        }
      }
	}
}
