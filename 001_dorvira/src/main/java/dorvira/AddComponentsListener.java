/*
 * Button listener that asks the owning figure properties dialog to add its selected components.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddComponentsListener implements ActionListener {
  final FigurePropertiesDialog owner;
  
  AddComponentsListener(FigurePropertiesDialog  n) {
    this.owner=n;
  }

  public void actionPerformed(ActionEvent event) {
    owner.addSelectedComponents();
  }
}
