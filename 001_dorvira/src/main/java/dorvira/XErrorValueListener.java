/*
 * Handles the X error type combo: it selects the X value radio, refreshes enabled states, then
 * passes the event to the panel.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XErrorValueListener implements ActionListener {

    final ColumnMappingPanel panel;

    XErrorValueListener(ColumnMappingPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        panel.xErrorValueRadio.setSelected(true);
        panel.updateEnabledState();
        panel.handleAction(event.getSource());
    }
}
