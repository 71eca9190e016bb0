/*
 * Updates the progress dialog with a page number counted from one, taken from the event ID that
 * PageCountingPrintable fills with the page index counted from zero: ID 1 shows "Page 2".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintProgressListener implements ActionListener {
    final ProgressDialog dlg;
    final PrintManager owner;

    PrintProgressListener(PrintManager owner, ProgressDialog dlg) {
        this.owner = owner;
        this.dlg = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dlg.applyValue("Printing...", "Page " + (e.getID() + 1), -1.0);
    }
}
