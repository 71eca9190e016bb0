/*
 * Each time the observed component is shown, asks the calculator dialog to run reattachPanel.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewShownAdapter extends ComponentAdapter {

    final CalculatorDialog owner;

    ViewShownAdapter(CalculatorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.reattachPanel();
    }
}
