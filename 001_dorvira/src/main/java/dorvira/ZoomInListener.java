/*
 * Toolbar button handler that zooms the active graph's scale in, doing nothing while no graph is
 * active.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomInListener implements ActionListener {
  final PlotToolBar view;

  ZoomInListener(PlotToolBar view) {
    this.view=view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if(view.activeGraph!=null)
      view.activeGraph.scaleZoomIn();
  }
}
