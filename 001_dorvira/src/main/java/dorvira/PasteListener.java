/*
 * Menu action that pastes onto the window's plot canvas at the last context-menu point, which is
 * null before any menu has opened.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteListener implements ActionListener {
    final GraphWindow fitPanel;

    PasteListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        fitPanel.getPlotCanvas().paste(fitPanel.lastClickPoint);
    }
}
