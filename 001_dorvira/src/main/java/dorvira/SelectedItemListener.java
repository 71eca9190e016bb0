/*
 * Keeps the figure's selected axis index in step with the axes the graph reports.
 */
package dorvira;

class SelectedItemListener extends ListenerAdapter {
	
	final FigurePanel owner;
	
	SelectedItemListener(FigurePanel owner) {
		this.owner = owner;
	}
	
	// ----------------------------------------------------------------------------------------------
	// GRAPHLISTENER
	// ----------------------------------------------------------------------------------------------

	// handle events from the graph
	@Override
	public void axesChanged(Axes selectedAxis) {
		// indexOf returns -1 when the axes is not in the figure's list, and that value is passed
		// on unchanged.
		owner.figure.setSelectedAxisIndex(owner.figure.getAxesList().indexOf(selectedAxis));
	}

}
