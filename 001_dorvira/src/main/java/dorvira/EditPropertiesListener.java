/*
 * Properties menu handler that opens a window for the first selected curve in ascending row order,
 * and does nothing when the selection is empty.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class EditPropertiesListener implements ActionListener {
    final CurveTable table;
    
    EditPropertiesListener(CurveTable table) {
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ArrayList sel = table.selectedItems();
        if (sel.size() > 0) {
            table.appCtx.getOptions().openWindowFor(sel.get(0));
        }
    }
}
