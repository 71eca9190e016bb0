package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the replace check box of a ProcessingDialog exclusive: selecting it clears the fit and
 * figure boxes, while deselecting it changes nothing.
 */
class ExclusiveSelectDListener implements ActionListener {
    final ProcessingDialog owner;

    ExclusiveSelectDListener(ProcessingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.replaceBox.isSelected()) {
            owner.fitBox.setSelected(false);
            owner.figureBox.setSelected(false);
        }
    }
}
