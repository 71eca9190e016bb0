/*
 * Turns the color picked in the owner's color chooser into an edit of the single palette point at
 * this index.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorApplyListener implements ActionListener {

  final ColorPoint color;
  final int index;
  final MainWindow owner;

  ColorApplyListener(MainWindow owner, ColorPoint cp, int index) {
    this.owner = owner;
    this.color = cp;
    this.index = index;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Color c = owner.colorChooser.getColor();
    // A null color, or one equal to the point's stored color, runs no edit.
    if (c != null) {
      ColorPoint newColorPoint = new ColorPoint(c);
      if (!newColorPoint.equals(color)) {
        new PaletteEditAction(owner.selection, index, newColorPoint).run();
      }
    }
  }
}
