/*
 * On an action, resets the keep option combo to its first entry if the third entry is chosen while
 * automatic binning is off, then refreshes outputs.
 */
package dorvira;

import java.awt.event.ActionListener;

class ModeResetListener implements ActionListener {
    final HistogramOptionPanel panel;

    ModeResetListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if(panel.keepOptionCombo.getSelectedIndex()==2 && !panel.autoBinningBox.isSelected())
            panel.keepOptionCombo.setSelectedIndex(0);
        panel.refreshOutputs();
    }
    
}
