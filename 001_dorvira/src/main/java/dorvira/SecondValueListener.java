/*
 * Copies the to field's value into the panel's toValue, then recomputes the bin count and
 * refreshes outputs, in that order.
 */
package dorvira;

import java.awt.event.ActionListener;

class SecondValueListener implements ActionListener {
    final HistogramOptionPanel panel;

    SecondValueListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.toValue = panel.toField.getValue();
        panel.updateBinCount();
        panel.refreshOutputs();
    }
    
}
