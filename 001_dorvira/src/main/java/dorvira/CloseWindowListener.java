/*
 * Close handler for the figure properties dialog: hides it first, then disposes it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseWindowListener implements ActionListener {
  final FigurePropertiesDialog owner;

  CloseWindowListener(FigurePropertiesDialog n) {
    owner = n;
  }

  public void actionPerformed(ActionEvent event) {
    owner.setVisible(false);
    owner.dispose();
  }
}
