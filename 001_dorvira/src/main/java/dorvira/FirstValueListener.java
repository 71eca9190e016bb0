/*
 * Copies the from field's value into the panel's fromValue, then recomputes the bin count and
 * refreshes outputs, in that order.
 */
package dorvira;

import java.awt.event.ActionListener;

class FirstValueListener implements ActionListener {
    final HistogramOptionPanel panel;

    FirstValueListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.fromValue = panel.fromField.getValue();
        panel.updateBinCount();
        panel.refreshOutputs();
    }
    
}
