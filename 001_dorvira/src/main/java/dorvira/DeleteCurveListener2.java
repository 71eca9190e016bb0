/*
 * Menu action that deletes the window's selected fit curves, visible or not, through
 * removeSelectedCurves.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteCurveListener2 implements ActionListener {
    final GraphWindow fitPanel;

    DeleteCurveListener2(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        fitPanel.removeSelectedCurves();
    }
}
