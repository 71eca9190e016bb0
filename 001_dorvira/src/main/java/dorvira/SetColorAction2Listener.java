/*
 * Wraps the color of the owner's second color panel in a ColorPoint and runs the
 * PaletteColorsEditAction built by createWithSecond for the owner's selection.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetColorAction2Listener implements ActionListener {

  final MainWindow owner;

  SetColorAction2Listener(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    PaletteColorsEditAction.createWithSecond(
      owner.selection,
      new ColorPoint(owner.secondColorPanel.getColor()))
        .run();
  }
}
