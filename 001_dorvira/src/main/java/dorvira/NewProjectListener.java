/*
 * Toolbar button handler that starts a new project through the viewer reached from the toolbar's
 * application context.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewProjectListener implements ActionListener {
  final PlotToolBar view;

  NewProjectListener(PlotToolBar view) {
    this.view=view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    view.owner.getViewer().startNewProject();
  }
}
