/*
 * Menu action that moves the canvas's selected drawings to the top of the plot's drawing order, as
 * one compound command.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class BringToFrontListener implements ActionListener {
    final GraphWindow fitPanel;

    BringToFrontListener(GraphWindow fitPanel1)
    {
        fitPanel = fitPanel1;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        ArrayList selected = fitPanel.getPlotCanvas().getSelectedDrawings();
        if(selected.isEmpty())
            return;
        CompoundCommand comp = new CompoundCommand("Bringing Objects to Front");
        // Walks the selection backwards, and only items found in the plot's components count. Each
        // kept item takes the next index down from the top: with 6 components, the last two kept
        // items go to 5, then 4.
        for(int j = 0,i = selected.size() - 1; i >= 0; i--)
        {
            PlotElement2 item = ((PlotElement)selected.get(i)).getProps();
            if(fitPanel.plot.getComponents().contains(item))
                comp.add(new ChangeDrawingOrder(fitPanel.plot, item, (fitPanel.plot.getComponents().size() - 1) - j++));
        }

        comp.execute();
    }
}
