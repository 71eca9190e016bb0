/*
 * Wraps a Printable so that each printed page after the first is reported to a listener;
 * PrintManager uses this to update its progress dialog.
 */
package dorvira;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class PageCountingPrintable implements Printable {
    final Printable printable;
    final ActionListener listener;
    final PrintManager owner;

    PageCountingPrintable(PrintManager owner, Printable content,
                          ActionListener pageListener) {
        this.owner = owner;
        printable = content;
        listener = pageListener;
    }

    @Override
    public int print(Graphics g, PageFormat format, int pageIndex)
            throws PrinterException {
        int p = printable.print(g, format, pageIndex);
        // Only pages that exist are reported, and page 0 is skipped. The page index goes into the
        // event ID, so page index 2 produces an event with ID 2.
        if (p == Printable.PAGE_EXISTS && pageIndex > 0) {
            listener.actionPerformed(new ActionEvent(this, pageIndex, "Print"));
        }
        // The wrapped result is passed on unchanged, so the printing system still sees
        // NO_SUCH_PAGE at the end.
        return p;
    }
}
