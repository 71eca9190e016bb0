/*
 * Applies the palette chosen in the owner's palette chooser to its color map, then refreshes the
 * owner's controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyChoiceListener implements ActionListener {

  final MainWindow owner;

  ApplyChoiceListener(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ColorMapSelection ms = owner.paletteChooser.getPalette();
    // A null choice, or one equal to the current data, runs no action. Either way updateControls
    // still runs.
    if (ms != null && !owner.colorMap.getData().equals(ms)) {
      new ColorMapPaletteAction(owner.colorMap,
        ApplicationSupport.getInstance().supports(ms)? ms.copy() : ms).
          run();
    }
    owner.updateControls();
  }
}
