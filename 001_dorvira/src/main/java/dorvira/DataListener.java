/*
 * On any action event, calls bestView on the graph window's plotPane, ignoring the event's source
 * and command.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataListener implements ActionListener {

    final GraphWindow fp;

    DataListener(GraphWindow fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fp.plotPane.bestView();
    }

}
