/*
 * Reruns refreshSelectedTab on every tab switch, updating the report, the table columns and the
 * canvas sheet.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener2 implements ChangeListener {
    final GraphWindow fitPanel;

    TabChangeListener2(GraphWindow fitPanel1) {
        fitPanel = fitPanel1;
    }

    @Override
    public void stateChanged(ChangeEvent changeevent) {
        fitPanel.refreshSelectedTab();
    }
}
