/*
 * Copies all statistics to the clipboard; when no entries are computed, only the header line is
 * copied.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyAllAction implements ActionListener {
    final StatisticsDialog owner;

    CopyAllAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.copyToClipboard();
    }
}
