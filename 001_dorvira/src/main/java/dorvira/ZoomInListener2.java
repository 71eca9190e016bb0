/*
 * Runs the popup's Scale Zoom In item, scaling both axes of the active sheet by √2.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomInListener2 implements ActionListener {
  final PlotPanel2 owner;

  ZoomInListener2(PlotPanel2 thisC) {
    owner = thisC;
  }

  public void actionPerformed(ActionEvent e) {
    owner.scaleZoomIn();
  }
}
