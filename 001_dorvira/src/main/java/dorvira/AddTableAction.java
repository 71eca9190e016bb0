/*
 * Menu handler that asks the dialog to build a project table from the current statistics, and does
 * nothing while no entries have been computed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTableAction implements ActionListener {
    final StatisticsDialog owner;

    AddTableAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.columns.length > 0) {
            owner.addTableToProject();
        }
    }
}
