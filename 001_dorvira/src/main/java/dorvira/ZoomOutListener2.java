/*
 * Runs the popup's Scale Zoom Out item, scaling both axes of the active sheet by 1/√2.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomOutListener2 implements ActionListener {
  final PlotPanel2 owner;

  ZoomOutListener2(PlotPanel2 thisC) {
    owner = thisC;
  }

  public void actionPerformed(ActionEvent e) {
    owner.scaleZoomOut();
  }
}
