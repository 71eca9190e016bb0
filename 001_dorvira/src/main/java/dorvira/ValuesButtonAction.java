/*
 * Opens the values menu just below the values button; the invoker is set again each time because
 * the popup listener points the same menu at the table or header when it opens there.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValuesButtonAction implements ActionListener {
    final StatisticsDialog owner;

    ValuesButtonAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.valuesMenu.setInvoker(owner.valuesButton);
        owner.valuesMenu.setLocation(owner.valuesButton.getLocationOnScreen().x, 
                owner.valuesButton.getLocationOnScreen().y + owner.valuesButton.getHeight());
        owner.valuesMenu.setVisible(true);
    }
}
