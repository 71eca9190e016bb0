/*
 * Hides and disposes the ArrangeAxesDialog without any validation.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerCloseListener implements ActionListener {

    final ArrangeAxesDialog outer;

    OwnerCloseListener(ArrangeAxesDialog dialog) {
        outer = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        outer.setVisible(false);
        outer.dispose();
    }
}
