/*
 * Wraps the color of the owner's first color panel in a ColorPoint and runs the
 * PaletteColorsEditAction built by createWithFirst for the owner's selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetColorAction1Listener implements ActionListener {

  final MainWindow owner;

  SetColorAction1Listener(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    PaletteColorsEditAction.createWithFirst(
      owner.selection,
      new ColorPoint(owner.firstColorPanel.getColor()))
        .run();
  }
}
