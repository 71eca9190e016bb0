/*
 * Adds a smaller, filled axes inside the selected one. It copies the selected axes' properties,
 * then resets the titles, lines and manual positioning before adding the new axes directly through
 * AddDeleteAxes.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddTitleAxesListener implements ActionListener {

	final Figure item;

	AddTitleAxesListener(Figure item) {
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// copy the style of the current axes into the new axes
		Axes selectedAxes;
		selectedAxes = new Axes(item.getPage());
		PlotStyle selectedAxesStyle;
		PlotStyle selectedStyle;
		selectedAxesStyle = item.getAxesProperties(item.getSelectedAxisIndex());
		selectedAxes.setStyle(item.getAxesProperties(item.getSelectedAxisIndex()).copy());
		selectedStyle = selectedAxes.getStyle();

		// Titles get placeholder text, with the Y texts on l and r and the X texts on t and b.
		selectedStyle.putString("title_text", "Axis Title");
		selectedStyle.putString("title_format", "");

		selectedStyle.putString("l_title_text", "Y Axis Title");
		selectedStyle.putString("r_title_text", "Y Axis Title");
		selectedStyle.putString("t_title_text", "X Axis Title");
		selectedStyle.putString("b_title_text", "X Axis Title");

		FigurePanel.setAllSides(selectedStyle, "_title_format", "");
		FigurePanel.setAllSides(selectedStyle, "_line", "true");

		{
			selectedStyle.putBoolean("title_manual_pos", false);
			selectedStyle.putBoolean("legend_manual_pos", false);
			FigurePanel.setAllSides(selectedStyle, "_title_manual_pos", "false");
			FigurePanel.setAllSides(selectedStyle, "_labels_manual_pos", "false");
		}

		// The new axes starts 55% across and 5% down the original and takes 40% of each size; for
		// example, posx 100 and width 200 give posx 210 and width 80.
		selectedStyle.putDouble("posx",
				selectedAxesStyle.getDouble("posx") + selectedAxesStyle.getDouble("width") * 0.55);
		selectedStyle.putDouble("posy",
				selectedAxesStyle.getDouble("posy") + selectedAxesStyle.getDouble("height") * 0.05);
		selectedStyle.putDouble("width", selectedAxesStyle.getDouble("width") * 0.4);
		selectedStyle.putDouble("height", selectedAxesStyle.getDouble("height") * 0.4);
		selectedStyle.putBoolean("fill", true);

		// Executed on its own rather than inside a compound command, unlike the dual-axes action.
		new AddDeleteAxes(item, selectedAxes).execute();

	}
}
