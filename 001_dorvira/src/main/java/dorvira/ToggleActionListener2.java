/*
 * Runs the PaletteColorsEditAction built by createWithFlag for the owner's selection, passing
 * whether the owner's check box is now selected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener2 implements ActionListener {

  final MainWindow owner;

  ToggleActionListener2(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    PaletteColorsEditAction.createWithFlag(
        owner.selection,
        owner.checkBox.isSelected()).run();
  }
}
