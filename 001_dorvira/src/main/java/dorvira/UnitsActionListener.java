/*
 * When the unit changes, saves the choice to preferences and queues a refresh so all four fields
 * are shown again in the new unit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitsActionListener implements ActionListener {

    final PlotDimensionsDialog owner;

    UnitsActionListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.saveUnits();
        owner.scheduleRefresh();
    }
}
