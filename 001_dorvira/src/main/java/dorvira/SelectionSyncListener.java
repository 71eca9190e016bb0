/*
 * Copies the component table's row selection into the selected flags of the figure's items. It
 * does nothing while the owner is refilling the table or when the two already agree. It raises
 * owner.suppressSelectionSync for as long as it writes.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionSyncListener implements ListSelectionListener {
  final FigurePropertiesDialog owner;
  
  SelectionSyncListener(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  
  public void valueChanged(ListSelectionEvent event) {

    if (!owner.updatingTable && !selectionMatchesModel()) {
      owner.suppressSelectionSync = true;

      // Items on every axis except the selected one are deselected first.
      for (int i = 0; i < owner.figure.getAxisCount(); i++) {
        if (i != owner.figure.getSelectedAxisIndex()) {
          for (GraphItem s : owner.figure.getAxis(i).getItems()) {
            s.setSelected(false);
          }
        }
      }

      int firstIndex = event.getFirstIndex();
      while (firstIndex <= event.getLastIndex()) {
        if (firstIndex >= 0) {
          ((ChartItem) owner.figure.getCurrentAxis().getItems().get(firstIndex)).setSelected(owner.componentTable.isRowSelected(firstIndex));
        }
        firstIndex++;
      }

      owner.suppressSelectionSync = false;
    }
  }

  private boolean selectionMatchesModel() {
    int[] selectedRows = owner.componentTable.getSelectedRows();

    ArrayList list = new ArrayList();
    for (int i : selectedRows) {
      list.add(owner.figure.getCurrentAxis().getItems().get(i));
    }

    // List equality depends on order: selected rows 0 and 2 give [item0, item2], which matches
    // only that exact sequence.
    return list.equals(owner.figure.getSelectedItems());
  } 
}
