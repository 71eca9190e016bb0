/*
 * Shows the panel's about information through showAbout whenever the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAboutAction implements ActionListener {
    final CalculatorPanel owner;

    ShowAboutAction(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.showAbout();
    }
}
