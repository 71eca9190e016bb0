package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the fit check box of a ProcessingDialog exclusive: selecting it clears the figure and
 * replace boxes, while deselecting it changes nothing.
 */
class ExclusiveSelectCListener implements ActionListener {
    final ProcessingDialog owner;

    ExclusiveSelectCListener(ProcessingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.fitBox.isSelected()) {
            owner.figureBox.setSelected(false);
            owner.replaceBox.setSelected(false);
        }
    }
}
