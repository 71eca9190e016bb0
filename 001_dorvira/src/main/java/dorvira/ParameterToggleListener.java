/*
 * Updates the enabled state first. With automatic binning on, it re-evaluates the criteria and
 * refreshes; with it off, it moves a keep option at index 2 back to index 0. It then refreshes
 * outputs.
 */
package dorvira;

import java.awt.event.ActionListener;

class ParameterToggleListener implements ActionListener {
    final HistogramOptionPanel panel;

    ParameterToggleListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.updateEnabledState();
        if(panel.autoBinningBox.isSelected()) {
            panel.evaluateCriteria();
            panel.refreshOutputs();
        } else {
            if(panel.keepOptionCombo.getSelectedIndex()==2)
                panel.keepOptionCombo.setSelectedIndex(0);
        }
        panel.refreshOutputs();
    }
    
}
