package dorvira;

/**
 * Marks a fit plot's data-baseline column as computed by that plot: the column holds the data
 * minus the active fit curves, so it takes no formula; recalculating it recomputes the residuals.
 */
public class BaselineTag extends RecalculatingFunction implements ShapeLabel {
    private final FitPlot plot;

    public BaselineTag(FitPlot plot) {
        super("Fit Plot Baseline");
        this.plot = plot;
    }

    /** The fit plot that computes the column: the table menu's Go to Plot opens it. */
    public AbstractPlot getTargetPlot() {
        return plot;
    }

    @Override
    public RecalculatingFunction duplicate() {
        return new BaselineTag(plot);
    }

    @Override
    protected void compute() {
        plot.recomputeResiduals();
    }

    @Override
    protected void initDefaults() {
    }

    @Override
    protected void defineInputs(EvaluationContext params) {
    }

    @Override
    protected void defineOutputs(EvaluationContext params) {
    }

    @Override
    protected void defineLinks(EvaluationContext params) {
    }

    @Override
    protected void initCategories() {
    }

    @Override
    protected void registerLinks() {
    }
}
