/*
 * Handles the Y error type combo: it selects the Y value radio, refreshes enabled states, then
 * passes the event to the panel.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YErrorValueListener implements ActionListener {

    final ColumnMappingPanel panel;

    YErrorValueListener(ColumnMappingPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        panel.yErrorValueRadio.setSelected(true);
        panel.updateEnabledState();
        panel.handleAction(event.getSource());
    }
}
