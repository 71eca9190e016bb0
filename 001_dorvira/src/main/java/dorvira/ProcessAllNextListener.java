/*
 * Button listener that starts fitting every row after the selected one by calling the panel's
 * processAllNext.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fits all next steps.
 */
class ProcessAllNextListener implements ActionListener {

    final CurveFitPanel panel;

    ProcessAllNextListener(CurveFitPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.processAllNext();
    }
}
