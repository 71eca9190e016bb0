/*
 * Actions menu handler that copies all statistics as text to the clipboard, and is skipped while
 * no entries have been computed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyStatisticsAction implements ActionListener {
    final StatisticsDialog owner;

    CopyStatisticsAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.columns.length > 0) {
            owner.copyToClipboard();
        }
    }
}
