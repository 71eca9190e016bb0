/*
 * Action listener that asks its ProcessingDialog to update the preview on every action it
 * receives.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    final ProcessingDialog owner;

    RefreshActionListener2(ProcessingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.updatePreview();
    }
}
