/*
 * Shows the table that owns a list of columns and selects those columns there.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class SelectCurvesListener implements ActionListener {

    final DataTablePanel p;
    final ArrayList columns;
    
    SelectCurvesListener(DataTablePanel p, ArrayList columns) {
        this.p = p;
        this.columns = columns;
    }
         
    @Override
    public void actionPerformed(ActionEvent e) {
      // An empty list does nothing. Otherwise the table comes from the first column, and its panel
      // is looked up with findFrameFor after showObject has displayed it.
      if(columns.size() > 0) {
          Table table = ((DataColumn)columns.get(0)).getTable();
          p.frame.getOptions().showObject(table);
          DataTablePanel pane = (DataTablePanel)p.frame.getOptions().findFrameFor(table);
          pane.clearTableSelection();
          for(int i=0;i<this.columns.size();i++) {
              // Columns not found in that table's series are skipped, and the others are selected
              // one by one after the old selection is cleared.
              int ind = table.getSeries().indexOf(columns.get(i));
              if(ind >= 0) {
                pane.selectColumn(ind);
              }
          }
      }
    }
    
}
