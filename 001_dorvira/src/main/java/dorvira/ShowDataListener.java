/*
 * Copies an image of the graph window's plot canvas through ImageClipboardExporter.copyImage
 * whenever an action event arrives.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDataListener implements ActionListener {

    final GraphWindow fp;

    ShowDataListener(GraphWindow fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageClipboardExporter.copyImage(fp.getPlotCanvas());
    }

}
