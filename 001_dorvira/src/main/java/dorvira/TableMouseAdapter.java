/*
 * Sends clicked, pressed and released events alike to showContextMenu, since the platform may
 * report the popup trigger on press or on release.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseAdapter extends MouseAdapter {
  
  final FigurePropertiesDialog owner;

  TableMouseAdapter(FigurePropertiesDialog n) {
    this.owner=n;
  }

  public void mouseClicked(MouseEvent event) {
    owner.showContextMenu(event);
  }

  public void mousePressed(MouseEvent event) {
    owner.showContextMenu(event);
  }

  public void mouseReleased(MouseEvent event) {
    owner.showContextMenu(event);
  }
}
