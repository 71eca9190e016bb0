package dorvira;

import java.awt.event.ActionListener;

/**
 * Ignored while updatingBinWidth is set. Only a positive width is applied; zero or negative
 * locks the field on its last accepted value.
 */
class PositiveValueListener implements ActionListener {
    final HistogramOptionPanel panel;

    PositiveValueListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        double width = panel.binWidthField.getValue();
        if(panel.updatingBinWidth)
            return;
        if(width > 0) {
            panel.setBinWidth(width);
            panel.refreshOutputs();
        } else
            panel.binWidthField.lockValue();
    }    
}
