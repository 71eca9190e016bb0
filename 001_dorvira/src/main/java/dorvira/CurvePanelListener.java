/*
 * Relays each combo box action from a curve selection panel to that panel's notifyListeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurvePanelListener implements ActionListener {
  final CurveSelectionPanel panel;

  CurvePanelListener(CurveSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    panel.notifyListeners();
  }
}
