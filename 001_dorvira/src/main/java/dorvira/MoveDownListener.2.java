package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {
  final FigurePropertiesDialog owner;

  MoveDownListener(FigurePropertiesDialog n) {
    owner = n;
  }

  /**
   * Action that moves the selected rows one place down.
   */
  public void actionPerformed(ActionEvent event) {
    owner.moveSelectedDown();
  }
}
