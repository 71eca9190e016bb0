/*
 * Close button handler: hides the graph properties dialog, then disposes it, which removes its
 * plot listeners and saves its window state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener5 implements ActionListener {
  final GraphPropertiesDialog owner;

  CloseDialogListener5(GraphPropertiesDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    owner.setVisible(false);
    owner.dispose();
  }
}
