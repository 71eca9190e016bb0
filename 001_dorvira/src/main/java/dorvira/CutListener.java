/*
 * Menu action that cuts the current selection of the window's plot canvas.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CutListener implements ActionListener {
    final GraphWindow fitPanel;

    CutListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        fitPanel.getPlotCanvas().cutSelection();
    }
}
