/*
 * On each action, passes the current value of the owner's smallest-value field to the plot as its
 * normalize scale, with no display refresh afterwards.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyEnabledListener implements ActionListener {

    final GraphWindow owner;

    ApplyEnabledListener(GraphWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        owner.plot.setNormalizeScale(owner.smallestValueField.getValue());
    }
}
