/*
 * Creates a FitPlot for each curve in the figure. It adds a new empty column to the source table
 * and adds the plot to that table's parent, all in one compound command, then shows each plot.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

class CreateFitPlotsListener implements ActionListener {
	
	final FigurePanel owner;
	
	CreateFitPlotsListener(FigurePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ArrayList v = new ArrayList<>();
		CompoundCommand command = new CompoundCommand("Creating Fit Plot(s)");

		Iterator i = owner.figure.getCurveList().iterator();
		while (i.hasNext()) {
			// Each curve is cast to BaselineFit, so any other curve type throws ClassCastException
			// before the command runs.
			BaselineFit object = (BaselineFit) i.next();
			GraphData original = object.getGraph();
			DataColumn x = new DataColumn();
			FitPlot plot = new FitPlot(owner.frame, original.getXData(), original.getYData(), x,
					original.getXMinusError(), original.getYMinusError(),
					original.getXPlusError(), original.getYPlusError(),
					original.getXErrorType(), original.getYErrorType(), original.getXErrorValue(),
					original.getYErrorValue());
			plot.getBaselineCurve().getInfo().setTitle(object.getName());
			Table parent = original.getYData().getTable();
			command.add(new AddColumn(parent, x));
			command.add(new AddFigureAction(owner.frame, parent.getParent(), plot));
			v.add(plot);
		}
		command.execute();
		// Plots are shown only after the command has executed.
		for (Iterator j = v.iterator(); j.hasNext();)
			owner.frame.getOptions().showObject((FitPlot) j.next());
	}
}
