/*
 * Shows the analysis dialog, creating it on first use and keeping it in the owner's analysisWindow
 * field; later triggers reuse that instance and bring it to the front.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataDialogListener implements ActionListener {

    final MainWindow2 owner;

    DataDialogListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.analysisWindow == null) {
            owner.analysisWindow = new GreekMathDialog(owner.frame);
        }
        owner.analysisWindow.setVisible(true);
        owner.analysisWindow.toFront();
    }
}
