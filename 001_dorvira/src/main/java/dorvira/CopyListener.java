/*
 * Menu action that copies the current selection of the window's plot canvas.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyListener implements ActionListener {
    final GraphWindow fitPanel;

    CopyListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        fitPanel.getPlotCanvas().copySelection();
    }
}
