/*
 * Refreshes the owner's controls on every list selection event, including events fired while the
 * selection is still being adjusted.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionUpdateListener implements ListSelectionListener {

  final MainWindow owner;

  SelectionUpdateListener(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    owner.updateControls();
  }

}
