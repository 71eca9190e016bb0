package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {
  final FigurePropertiesDialog owner;

  MoveUpListener(FigurePropertiesDialog n) {
    owner = n;
  }

  /**
   * Action that moves the selected rows one place up.
   */
  public void actionPerformed(ActionEvent event) {
    owner.moveSelectedUp();
  }
}
