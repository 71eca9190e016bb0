/*
 * Toolbar button handler that asks the toolbar's active graph, if one is set, for its best view.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BestViewListener implements ActionListener {
  final PlotToolBar view;

  BestViewListener(PlotToolBar view) {
    this.view=view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if(view.activeGraph!=null)
      view.activeGraph.bestView();
  }
}
