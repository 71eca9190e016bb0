/*
 * Sends a copy-selection request to the active tab: a table view copies directly, while plot and
 * graph windows hand it to their plot view's canvas. Other tabs are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformActionListener implements ActionListener {
    final MainWindow2 owner;
    
    PerformActionListener(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).copySelection();
        } else if (owner.activeTab instanceof PlotWindow) {
            ((PlotWindow) owner.activeTab).getPlotView().getPlotCanvas().copySelection();
        } else if (owner.activeTab instanceof GraphWindow) {
            ((GraphWindow) owner.activeTab).getPlotView().getPlotCanvas().copySelection();
        }
    }
}
