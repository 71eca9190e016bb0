/*
 * Sends a cut-selection request to the active tab: a table view cuts directly, while plot and
 * graph windows pass it to their plot view's canvas. Other tab types are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener2 implements ActionListener {
    final MainWindow2 owner;
    
    ReloadListener2(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.activeTab instanceof TableView) {
            ((TableView) owner.activeTab).cutSelection();
        } else if (owner.activeTab instanceof PlotWindow) {
            ((PlotWindow) owner.activeTab).getPlotView().getPlotCanvas().cutSelection();
        } else if (owner.activeTab instanceof GraphWindow) {
            ((GraphWindow) owner.activeTab).getPlotView().getPlotCanvas().cutSelection();
        }
    }
}
