/*
 * When the pointer leaves the plot canvas, blanks the three coordinate readouts that hover
 * tracking fills and refreshes the host's plot panel.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExitListener extends MouseAdapter {
  final PlotPanel2 owner;

  ExitListener(PlotPanel2 thisC) {
    super();
    owner = thisC;
  }

  @Override
  public void mouseExited(MouseEvent e) {
    owner.chartHost.getPlotPanel().showInfo("");
    owner.chartHost.getPlotPanel().showWarningMessage("");
    owner.chartHost.getPlotPanel().showErrorMessage("");
    owner.chartHost.getPlotPanel().refresh();
  }
}
