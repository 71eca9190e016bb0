/*
 * Shows the waterfall menu just under its button, in screen coordinates: a button at (300, 200)
 * that is 24 high puts the menu at (300, 224).
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPopupListener implements ActionListener {
  final FigurePropertiesDialog owner;

  ShowPopupListener(FigurePropertiesDialog n) {
    owner = n;
  }

  public void actionPerformed(ActionEvent event) {
    Point p = owner.waterfallButton.getLocationOnScreen();
    owner.waterfallMenu.setLocation(p.x, p.y + owner.waterfallButton.getSize().height);
    owner.waterfallMenu.setVisible(true);
  }
}
