/*
 * Action listener that does nothing when fired; it only holds a reference to its main window.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener2 implements ActionListener {

    final MainWindow2 owner;

    NoOpActionListener2(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
