package dorvira;

import java.awt.event.ActionListener;

/**
 * On each action event, passes the bins spinner's value to the panel's setBinCount and then
 * refreshes its outputs.
 */
class SelectionChangeListener implements ActionListener {
    final HistogramOptionPanel panel;

    SelectionChangeListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.setBinCount(panel.binsSpinner.getValue());
        panel.refreshOutputs();
    }
    
}
