/*
 * Runs the printer job's print call as a task that the progress dialog executes, and reports any
 * failure.
 */
package dorvira;

import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterJob;

class PrintJobRunnable implements Runnable {
    final PrinterJob job;
    final PrintManager owner;

    PrintJobRunnable(PrintManager owner, PrinterJob job1) {
        this.owner = owner;
        job = job1;
    }

    @Override
    public void run() {
        try {
            job.print();
        } catch (Throwable t) {
            // An abort follows a cancel, so it stays silent; any other throwable is logged and
            // shown as an HTML message.
            if (!(t instanceof PrinterAbortException)) {
                t.printStackTrace();
                WindowManager.showMessage("<html><b>Print error:</b><br/>"
                        + t.getMessage());
            }
        }
    }
}
