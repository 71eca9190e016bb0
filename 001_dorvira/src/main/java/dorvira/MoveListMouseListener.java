package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A double click on a folder in the "Moving Tables" list chooses it, as if "Move" were pressed.
 * Setting the pane's value closes the dialog through OptionPaneCloseListener.
 */
class MoveListMouseListener extends MouseAdapter {

    final JOptionPane pane;
    final Object[] options;

    MoveListMouseListener(ExplorerPanel owner, JDialog dialog, JOptionPane pane, Object[] options) {
        this.pane = pane;
        this.options = options;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            pane.setValue(options[0]);
        }
    }
}
