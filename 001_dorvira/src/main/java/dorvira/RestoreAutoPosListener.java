/*
 * Menu action that runs the focused drawing's restore-auto-positioning command; it does nothing
 * when no drawing has focus.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreAutoPosListener implements ActionListener {
    final GraphWindow fitPanel;

    RestoreAutoPosListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        PlotElement node = fitPanel.getPlotCanvas().getFocusedDrawing();
        if(node == null)
            return;
        node.restoreAutoPositioning().execute();
    }
}
