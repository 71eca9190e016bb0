package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action event shows the data in the plot pane.
 */
class DataListener implements ActionListener {

    final FitPanel fp;

    DataListener(FitPanel fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fp.plotPane.showData();
    }

}
