/*
 * Builds a fresh DialogFactory on each action, adds the plot's active curve with its plot data,
 * then shows it over the window's frame.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPlotListener2 implements ActionListener {

    final GraphWindow fp;

    NewPlotListener2(GraphWindow fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DialogFactory notifier = new DialogFactory();
        notifier.add(fp.plot.getActiveCurve(), fp.plot.getPlotData());
        notifier.show(fp.frame);
    }

}
