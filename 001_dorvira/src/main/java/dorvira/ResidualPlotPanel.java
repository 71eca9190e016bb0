/*
 * Plot pane for a fit's residuals. setFit subscribes to the fit's baseline curve, takes the page
 * format, axes, style and drawings from the fit, and rebuilds the curve list. Baseline change code
 * 6 resets the view and code 1 refreshes it. The list starts with the baseline curve or, when a
 * filter column is set, with a copy of the baseline data that uses that column as y. Fit curves
 * follow unless residualsOnly is set. releasePlot unsubscribes and drops the fit.
 */
package dorvira;

import java.util.ArrayList;

public class ResidualPlotPanel extends PlotPanel2 implements GraphItemListener {
	private FitPlot fit;
	private boolean residualsOnly = false;
	private DataColumn residualFilter = null;

	public ResidualPlotPanel(AppContext project, boolean enableProperties) {
		super(project, enableProperties);
	}

	public ResidualPlotPanel(AppContext project, FitPlot fit) {
		super(project, fit.getPageSettings(), fit.getPlotStyle());
		setFit(fit);
	}

	/**
	 * Links the residual pane with its fit model.
	 */
	public final void setFit(FitPlot fit) {
		// The listener moves from the old baseline curve to the new one; the fit passed in must be
		// non-null.
		if (this.fit != null) {
			this.fit.getBaselineCurve().removeListener(this);
		}
		this.fit = fit;
		this.fit.getBaselineCurve().addListener(this);

		getPlotCanvas().setPageFormat(this.fit.getPageSettings());
		getPlotCanvas().setSheets(this.fit.getAxes());
		getPlotCanvas().applySheetStyle(this.fit.getCurveList());
		getPlotCanvas().setDrawingsModel(this.fit);
		getPlotCanvas().setDrawingsStore(this.fit);
		updateSplitScrollBars();
	}

	/**
	 * Takes effect at the next updateSplitScrollBars; nothing is redrawn here.
	 */
	public void setResidualsOnly(boolean residualsOnly) {
		this.residualsOnly = residualsOnly;
	}

	/**
	 * A non-null column switches the first curve to a residual curve built from it at the next
	 * rebuild.
	 */
	public void setResidualFilter(DataColumn residualFilter) {
		this.residualFilter = residualFilter;
	}

	/**
	 * Display the selected curves.
	 */
	protected void updateSplitScrollBars() {
		ArrayList curves = new ArrayList();

		if (residualFilter == null) {
			curves.add(fit.getBaselineCurve());
		} else {
			// Build the residual curve from the filter column
			GraphData baseDataSet = fit.getBaselineDataSet().copy();
			baseDataSet.setYData(residualFilter);
			DataCurve residualCurve = fit.getBaselineCurve().createCurve(baseDataSet);
			residualCurve.setLabelName("Residual");
			curves.add(residualCurve);
		}

		// Without a filter, every fit curve plus the sum curve is added; with a filter, only
		// visible fit curves that are not the sum curve are added.
		if (!residualsOnly) {
			if (residualFilter == null) {
				curves.addAll(fit.getFitCurves());
				curves.add(fit.getSumCurve());
			} else {
				for (Curve curve : fit.getFitCurves()) {
					if (curve.isVisible() && !curve.isSumCurve()) {
						curves.add(curve);
					}
				}
			}
		}

		getPlotCanvas().setSheetRanges(curves);
	}

	@Override
	public void onItemChanged(GraphItem s, int code) {
		if (6 == code) {
			resetView();
		} else if (1 == code) {
			refreshView();
		}
	}

	@Override
	public void releasePlot() {
		super.releasePlot();
		// After releasing, the pane detaches from the fit and drops it. setFit must be called
		// again before the curve list is rebuilt.
		if (fit != null) {
			fit.getBaselineCurve().removeListener(this);
		}
		fit = null;
	}
}
