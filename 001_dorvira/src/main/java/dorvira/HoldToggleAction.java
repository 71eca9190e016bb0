/*
 * Reacts to the Hold checkbox: releasing hold queues a rebuild so the table catches up with
 * changes ignored while held, and the table background takes the dialog colour while held and is
 * white otherwise.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoldToggleAction implements ActionListener {
    final StatisticsDialog owner;

    HoldToggleAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!owner.holdCheckBox.isSelected()) {
            owner.scheduleRefresh();
        }
        owner.statsTable.setBackground(owner.holdCheckBox.isSelected() ? owner.getBackground() 
                : Color.white);
        owner.statsTable.repaint();
    }
}
