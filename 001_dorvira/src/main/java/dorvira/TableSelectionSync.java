/*
 * Mirrors a change of the curve table's row selection onto the plot: inside one canvas update, the
 * canvas selection is cleared and the curves at the selected rows are marked selected.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionSync implements ListSelectionListener {

    final GraphWindow appWnd;
    final FitCurvePanel panel;
    
    TableSelectionSync(FitCurvePanel panel, GraphWindow appWnd) {
        this.panel = panel;
        this.appWnd = appWnd;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips changes made while the panel is updating its own selection, and those whose
        // selected curves already equal, in order, the list from dataset.getCurves().
        if (panel.updatingSelection || matchesTableSelection()) {
            return;
        }

        // suppressFlag keeps RefreshTask2 from resyncing the table while curve selection changes
        // here.
        panel.suppressFlag = true;
        appWnd.getPlotCanvas().beginUpdate();

        appWnd.getPlotCanvas().clearSelection();

        int[] rows = panel.curveTable.getSelectedRows();
        int sel = rows.length;
        for (int r : rows) {
            ((Curve) panel.curveList.get(r)).setSelected(true);
            // Only a lone selected curve gets its edit interval turned on.
            if (sel == 1) {
                ((Curve) panel.curveList.get(r)).setEditInterval(true);
            }
        }

        panel.onCurveSelectionChanged();

        appWnd.getPlotCanvas().endUpdate();
        panel.suppressFlag = false;
    }

    private boolean matchesTableSelection() {
        int[] rows = panel.curveTable.getSelectedRows();
        ArrayList selectedCurves = new ArrayList();
        for (int r : rows) {
            selectedCurves.add(panel.curveList.get(r));
        }
        // compare with plot selection
        if (selectedCurves.equals(panel.dataset.getCurves())) {
            return true;
        }
        return false;
    }
}
