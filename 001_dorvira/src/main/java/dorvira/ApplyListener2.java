package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Re-applies the canvas's current view settings to the panel.
 */
class ApplyListener2 implements ActionListener {

    final FitPanel fp;

    ApplyListener2(FitPanel fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fp.applyViewSettings(fp.getPlotCanvas().getViewSettings());
    }

}
