/*
 * Puts the active graph or plot window's canvas on the clipboard through
 * ImageClipboardTransferable and shows a wait cursor on the main frame meanwhile. Graph windows
 * expose the canvas directly, plot windows through their plot view; other tabs are left alone.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintCursorListener implements ActionListener {
    final MainWindow2 owner;
    
    PrintCursorListener(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (owner.activeTab instanceof GraphWindow) {
            ImageClipboardTransferable.copyToClipboard(((GraphWindow) owner.activeTab).getPlotCanvas());
        } else if (owner.activeTab instanceof PlotWindow) {
            ImageClipboardTransferable.copyToClipboard(((PlotWindow) owner.activeTab).getPlotView().getPlotCanvas());
        }
        owner.frame.setCursor(Cursor.getDefaultCursor());
    }
}
