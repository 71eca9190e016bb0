/*
 * Keeps the figure's selected axes in step with the selection in the owner's axes list, then
 * rebuilds the axes view.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectedIndexListener implements ListSelectionListener {

  final FigurePropertiesDialog owner;

  SelectedIndexListener(FigurePropertiesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Events raised while the owner is updating the list itself are ignored.
    if (!owner.updatingAxesList) {
      owner.selectedAxesIndex = owner.axesList.getSelectedIndex();
      // An index of -1 means nothing is selected. The index is still stored, but the figure is
      // left alone.
      if (owner.selectedAxesIndex >= 0) {
        owner.clearComponentFlags();
        owner.figure.selectAxes(owner.selectedAxesIndex);
        owner.updateAxesView();
      }
    }
  }

}
