/*
 * Copies the active tab's plot canvas through ImageClipboardExporter for graph and plot windows,
 * and does nothing for other tabs. Graph windows expose the canvas directly, while plot windows
 * reach it through their plot view; a wait cursor shows during the copy.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCursorListener implements ActionListener {
    final MainWindow2 owner;
    
    ExportCursorListener(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (owner.activeTab instanceof GraphWindow) {
            ImageClipboardExporter.copyImage(((GraphWindow) owner.activeTab).getPlotCanvas());
        } else if (owner.activeTab instanceof PlotWindow) {
            ImageClipboardExporter.copyImage(((PlotWindow) owner.activeTab).getPlotView().getPlotCanvas());
        }
        owner.frame.setCursor(Cursor.getDefaultCursor());
    }
}
