/*
 * Re-evaluates the panel's criteria and refreshes its outputs on each action event, unless the
 * panel's suppressCriteriaEvents flag is set.
 */
package dorvira;

import java.awt.event.ActionListener;

class DeferredRefreshListener implements ActionListener {
    final HistogramOptionPanel panel;

    DeferredRefreshListener(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if (!panel.suppressCriteriaEvents) {
            panel.evaluateCriteria();
            panel.refreshOutputs();
        }
    }
    
}
