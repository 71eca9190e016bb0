/*
 * Menu action that deletes the current selection of the window's plot canvas.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener {
    final GraphWindow fitPanel;

    DeleteListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        fitPanel.getPlotCanvas().deleteSelection();
    }
}
