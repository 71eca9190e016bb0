/*
 * Asks the project options to select this window's plot, the same call a double-click on empty
 * plot space makes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFigureListener implements ActionListener {

    final GraphWindow owner;

    ShowFigureListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.project.getOptions().selectPlot(owner.plot);
    }
}
