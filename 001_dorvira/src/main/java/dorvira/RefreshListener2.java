/*
 * Turns an action event into a refresh of the Application2 instance; the event itself is not read.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {

    final MainWindow owner;

    RefreshListener2(MainWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        Application2.getInstance().refresh();
    }

}
