package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar X and Y zoom buttons: zoom the active graph in or out along one axis. Clicks are ignored
 * while no graph is active.
 */
class AxisZoomAction implements ActionListener {
	final PlotToolBar owner;
	final boolean xAxis;
	final boolean zoomIn;

	AxisZoomAction(PlotToolBar owner, boolean xAxis, boolean zoomIn) {
		this.owner = owner;
		this.xAxis = xAxis;
		this.zoomIn = zoomIn;
	}

	public void actionPerformed(ActionEvent e) {
		PlotPanel2 graph = owner.activeGraph;
		if (graph == null) {
			return;
		}
		if (xAxis) {
			if (zoomIn) graph.xScaleZoomIn(); else graph.xScaleZoomOut();
		} else {
			if (zoomIn) graph.yScaleZoomIn(); else graph.yScaleZoomOut();
		}
	}
}
