/*
 * Forwards action events from the panel's column combos, radios and error value fields to the
 * panel, but only while its listening flag is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnComboListener implements ActionListener {

    final ColumnMappingPanel panel;

    ColumnComboListener(ColumnMappingPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (panel.listening) {
            panel.updateEnabledState();
            panel.handleAction(event.getSource());
        }
    }
}
