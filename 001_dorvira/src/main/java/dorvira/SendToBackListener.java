/*
 * Menu action that moves the canvas's selected drawings to the bottom of the plot's drawing order,
 * as one compound command.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class SendToBackListener implements ActionListener {
    final GraphWindow fitPanel;

    SendToBackListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        ArrayList selected = fitPanel.getPlotCanvas().getSelectedDrawings();
        if(selected.isEmpty())
            return;
        CompoundCommand comp = new CompoundCommand("Sending Objects to Back");
        int j = 0;
        // Walks the selection forwards, so kept items take indices 0, 1, 2 in selection order.
        // Drawings not in the plot's components are skipped without using up an index.
        for(int i = 0; i < selected.size(); i++)
        {
            PlotElement2 item = ((PlotElement)selected.get(i)).getProps();
            if(fitPanel.plot.getComponents().contains(item))
                comp.add(new ChangeDrawingOrder(fitPanel.plot, item, j++));
        }

        comp.execute();
    }
}
