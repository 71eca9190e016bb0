/*
 * Single shared entry point for printing. print wraps the content in PageCountingPrintable and
 * links its page events to a ProgressDialog through PrintProgressListener. It then shows the
 * system print dialog and, if the user confirms, hands a PrintJobRunnable to the progress dialog,
 * while PrintCancelListener lets that dialog cancel the job. The last chosen print service is kept
 * between calls.
 */
package dorvira;

import java.awt.event.ActionListener;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JFrame;

public class PrintManager {
    // singleton
    private static PrintManager instance = null;
    private PrintService printService;

    public static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }

    private PrintManager() {
    }

    public void print(Printable content, String title, JFrame parent, boolean pageDialog) {
        // job used for printing
        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(title);

        ProgressDialog dlg = new ProgressDialog(parent, "Printing...",
                new PrintCancelListener(this, job));
        dlg.applyValue("Printing...", "", -1.0);
        ActionListener pageListener = new PrintProgressListener(this, dlg);

        // Printable wrapper that reports page progress
        Printable pageCounter = new PageCountingPrintable(this, content, pageListener);

        // attach the Printable
        if (pageDialog) {
            // With pageDialog set, the job's default page format is passed explicitly; otherwise
            // the job chooses the format itself.
            job.setPrintable(pageCounter, job.defaultPage());
        } else {
            // attach the Printable directly
            job.setPrintable(pageCounter);
        }

        // Preselects the service chosen last time; if setting it fails, the exception is ignored
        // and the job keeps its current service.
        if (printService != null) {
            try {
                job.setPrintService(printService);
            } catch (PrinterException ignored) {
            }
        }

        boolean ok = job.printDialog();
        // Stored even when the dialog is cancelled, so the next call starts with the service shown
        // last.
        printService = job.getPrintService();

        if (ok) {
            // The job runs only if the user confirmed the print dialog.
            dlg.runTask(new PrintJobRunnable(this, job));
        }
    }

}
