/*
 * On each action event, recomputes the range first when the full range box is checked, then
 * updates the enabled state and refreshes outputs.
 */
package dorvira;

import java.awt.event.ActionListener;

class ToggleRefreshListener implements ActionListener {
    final HistogramOptionPanel panel;

    ToggleRefreshListener(HistogramOptionPanel panel){
        this.panel=panel;
    }
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if(panel.fullRangeBox.isSelected())
            panel.updateRange();
        panel.updateEnabledState();
        panel.refreshOutputs();
    }
    
}
