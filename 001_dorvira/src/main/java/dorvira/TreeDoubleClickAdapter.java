/*
 * A double-click on a leaf of the owner's data tree runs the owner's addSelectedComponents, unless
 * another listener has already consumed the click.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeDoubleClickAdapter extends MouseAdapter {
  @Override
  public void mouseClicked(MouseEvent e) {
    // Double-clicks on a branch node, or with no tree selection, do nothing here.
    if (!e.isConsumed() && e.getClickCount() == 2 && owner.allDataList.getSelectionPath() != 
        null && owner.allDataList.getModel().isLeaf(owner.allDataList.getSelectionPath().
        getLastPathComponent())) {
      owner.addSelectedComponents();
    }
  }

  final FigurePropertiesDialog owner;

  TreeDoubleClickAdapter(FigurePropertiesDialog owner) {
    this.owner = owner;
  }
}
