package dorvira;

/**
 * Internal window of a figure, as the project explorer opens it: the figure panel, whose graph is
 * the plot view that export, print, copy and the toolbars work on.
 */
public class PlotWindow extends FigurePanel {

	public PlotWindow(AppContext context, Figure figure) {
		super(context, figure);
	}

	public PlotPanel2 getPlotView() {
		return getGraph();
	}

	/**
	 * The graph whose selection the edit actions work on.
	 */
	public PlotPanel2 selectedTable() {
		return getGraph();
	}
}
