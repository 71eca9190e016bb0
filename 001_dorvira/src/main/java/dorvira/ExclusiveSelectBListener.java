package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the figure check box of a ProcessingDialog exclusive: selecting it clears the fit and
 * replace boxes, while deselecting it changes nothing.
 */
class ExclusiveSelectBListener implements ActionListener {
    final ProcessingDialog owner;

    ExclusiveSelectBListener(ProcessingDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.figureBox.isSelected()) {
            owner.fitBox.setSelected(false);
            owner.replaceBox.setSelected(false);
        }
    }
}
