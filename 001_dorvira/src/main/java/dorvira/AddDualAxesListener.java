/*
 * Adds a second axes to the figure that mirrors the current one on the opposite sides, all as one
 * compound command. The current axis' style is copied into a new Axes on the same page. The sides
 * that show lines are read from the original, and the copy's flags are moved to the other sides.
 * When no duplicate axis is reported, the original's opposite sides are also switched off through
 * attribute setters before AddDeleteAxes adds the new axes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddDualAxesListener implements ActionListener {
	
	final Figure item;
	
	AddDualAxesListener(Figure item) {
		this.item = item;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// createodf is true unless hasDuplicateAxis reports one for the selected axes.
		boolean createodf = !FigurePanel.hasDuplicateAxis(item, item.getSelectedAxisIndex());
		
		// copy the style of the current axes into the new axes
		Axes selectedAxes;
		selectedAxes = new Axes(item.getPage());
		GraphSettings selectedAxesStyle;
		GraphSettings selectedStyle;
		// selectedAxesStyle stays the current axis' own style, which the setters below change,
		// while selectedStyle is the copy that the new axes owns.
		selectedAxesStyle = item.getCurrentAxis().getStyle();
		selectedAxes.setStyle(item.getCurrentAxis().getStyle().copy());
		selectedStyle = selectedAxes.getStyle();
		
        // ziad and naz hold the sides the original shows, and ziad_stary and naz_stary hold the
        // opposite ones; for example, b_line true and l_line false give ziad b, naz r, ziad_stary
        // t and naz_stary l.
        String ziad = "";
		String naz = "";
		String ziad_stary = "";
		String naz_stary = "";
		// napinanie sie na znalezienie po ktorej stronie jest os
		if (selectedAxesStyle.getBoolean("b_line") == true) {
			ziad = "b";
		} else {
			ziad = "t";
		}
		if (selectedAxesStyle.getBoolean("l_line") == true) {
			naz = "l";
		} else {
			naz = "r";
		}
		if (selectedAxesStyle.getBoolean("b_line") == true) {
			ziad_stary = "t";
		} else {
			ziad_stary = "b";
		}
		if (selectedAxesStyle.getBoolean("l_line") == true) {
			naz_stary = "r";
		} else {
			naz_stary = "l";
		}
		if (createodf == true) {
			// In that example the copy gets t and l lines, labels and ticks turned on, and b and r
			// lines, labels, ticks and titles turned off.
			selectedStyle.putBoolean(ziad_stary + "_line", true);
			selectedStyle.putBoolean(ziad_stary + "_labels", true);
			selectedStyle.putBoolean(ziad_stary + "_labels", true);
			selectedStyle.putBoolean(ziad_stary + "_major_ticks", true);
			selectedStyle.putBoolean(ziad_stary + "_minor_ticks", true);
			selectedStyle.putBoolean(naz_stary + "_line", true);
			selectedStyle.putBoolean(naz_stary + "_labels", true);
			selectedStyle.putBoolean(naz_stary + "_labels", true);
			selectedStyle.putBoolean(naz_stary + "_major_ticks", true);
			selectedStyle.putBoolean(naz_stary + "_minor_ticks", true);
			
			selectedStyle.putBoolean(naz + "_line", false);
			selectedStyle.putBoolean(naz + "_labels", false);
			selectedStyle.putBoolean(naz + "_major_ticks", false);
			selectedStyle.putBoolean(naz + "_minor_ticks", false);
			selectedStyle.putBoolean(naz + "_title", false);
			
			selectedStyle.putBoolean(ziad + "_line", false);
			selectedStyle.putBoolean(ziad + "_labels", false);
			selectedStyle.putBoolean(ziad + "_major_ticks", false);
			selectedStyle.putBoolean(ziad + "_minor_ticks", false);
			selectedStyle.putBoolean(ziad + "_title", false);
			
		} else {
			// With a duplicate reported, the copy only gains lines on the opposite sides and keeps
			// every other flag it copied.
			selectedStyle.putBoolean(ziad_stary + "_line", true);
			selectedStyle.putBoolean(naz_stary + "_line", true);
		}
		
		CompoundCommand command = new CompoundCommand("Add Dual Axes");
		if (createodf) {
			// These switch off the original's opposite sides, l and t in the example, so the
			// original keeps only the sides the copy has turned off.
			command.add(new AttributeSetter(selectedAxesStyle, naz_stary + "_line", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, naz_stary + "_labels", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, naz_stary + "_major_ticks", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, naz_stary + "_minor_ticks", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, naz_stary + "_title", "false"));

			command.add(new AttributeSetter(selectedAxesStyle, ziad_stary + "_line", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, ziad_stary + "_labels", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, ziad_stary + "_major_ticks", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, ziad_stary + "_minor_ticks", "false"));
			command.add(new AttributeSetter(selectedAxesStyle, ziad_stary + "_title", "false"));
		}

		command.add(new AddDeleteAxes(item, selectedAxes));

		command.execute();

	}
}
