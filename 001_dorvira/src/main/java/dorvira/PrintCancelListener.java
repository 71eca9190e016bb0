/*
 * Cancels the printer job when it fires. The progress dialog uses it as its cancel action, and the
 * resulting abort is ignored by PrintJobRunnable.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

class PrintCancelListener implements ActionListener {
    final PrinterJob job;
    final PrintManager owner;

    PrintCancelListener(PrintManager owner, PrinterJob printerJob) {
        this.owner = owner;
        this.job = printerJob;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.cancel();
    }
}
