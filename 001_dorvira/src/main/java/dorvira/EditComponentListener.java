/*
 * Listener that asks the figure properties dialog to edit its selected component.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditComponentListener implements ActionListener {
  
  final FigurePropertiesDialog owner;
  
  EditComponentListener(FigurePropertiesDialog  n) {
    this.owner=n;
  }

  public void actionPerformed(ActionEvent event) {
    owner.editSelectedComponent();
  }
}
