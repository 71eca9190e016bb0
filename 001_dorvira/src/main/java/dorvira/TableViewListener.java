/*
 * When the active tab is a table view, builds a plot from its current selection by calling
 * addPlotFromSelection with 0; otherwise does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewListener implements ActionListener {
    final MainWindow2 owner;
    
    TableViewListener(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).addPlotFromSelection(0);
        }
    }
}
