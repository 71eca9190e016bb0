package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit › Plot Properties (Figure Properties for a figure): opens the properties dialog of the
 * active plot or figure window. Other tabs are ignored.
 */
class PlotPropertiesAction extends AbstractAction {
    final MainWindow2 owner;

    PlotPropertiesAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.activeTab instanceof GraphWindow || owner.activeTab instanceof PlotWindow) {
            owner.workspace.openWindowFor(owner.activeTab.getDataSet());
        }
    }
}
