/*
 * Wraps the color of the owner's third color panel in a ColorPoint and runs the
 * PaletteColorsEditAction built by createWithThird for the owner's selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetColorAction3Listener implements ActionListener {

  final MainWindow owner;

  SetColorAction3Listener(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    PaletteColorsEditAction.createWithThird(
        owner.selection,
        new ColorPoint(owner.thirdColorPanel.getColor()))
            .run();
  }
}
