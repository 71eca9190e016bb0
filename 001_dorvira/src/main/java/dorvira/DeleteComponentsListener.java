/*
 * Deletion handler that asks the figure properties dialog to remove its selected components.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteComponentsListener implements ActionListener {
  
  final FigurePropertiesDialog owner;
  
  DeleteComponentsListener(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  
  public void actionPerformed(ActionEvent event) {
    owner.removeSelectedComponents();
  }
}
