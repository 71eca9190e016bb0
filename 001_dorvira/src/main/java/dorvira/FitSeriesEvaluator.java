package dorvira;

import java.util.ArrayList;

/**
 * The computation of a fitting series summary table: one row per fit plot of the series (the row
 * number is kept in the data column) and, for every parameter of the model's curves, a value
 * column and a standard deviation column read from the curve in each fit plot. A text column names
 * the fitted data. Opening the table's columns again opens the fitting series dialog.
 */
public class FitSeriesEvaluator extends RecalculatingFunction {
    private DataColumn dataColumn;
    private ArrayList<FitParameterValues> parameters;
    private FitPlot[] fits;
    private boolean[] skips;
    private DataColumn sourceColumn = null;
    private boolean batch = false;
    /** The names of the fitted data, as the series list gives them; null: the fit plots' titles. */
    private String[] titles;

    public FitSeriesEvaluator(AppContext project, DataColumn index, ArrayList<FitParameterValues> parameters, FitPlot[] fits, boolean[] skips) {
        super("FitSeriesSummary");
        this.dataColumn = index;
        this.parameters = parameters;
        this.fits = fits;
        this.skips = skips;
    }

    /**
     * Fills summary with the results of the fit plots. curveFilters holds, for each curve of the
     * model, the matching curve in every fit plot (Curve[]). With reuse, the parameter columns
     * already in summary (kept) are filled again and parameters whose columns were removed stay
     * out; otherwise new columns are added. source names the fit plots (a new text column if null).
     */
    public static FitSeriesEvaluator create(AppContext project, Table summary, DataColumn source, ArrayList curveFilters,
            FitPlot[] plots, boolean[] skipped, boolean reuse, ArrayList kept) {
        ArrayList<FitParameterValues> params = new ArrayList<FitParameterValues>();
        if (source == null || !source.isIncluded()) {
            source = new DataColumn(summary, summary.getLength());
            source.setTextMode(true);
            source.setName("Fit Plot");
            summary.addSeries(source);
        }
        for (Curve[] curves : (ArrayList<Curve[]>) curveFilters) {
            Curve first = curves[0];
            FunctionModel function = first.getFunction();
            for (int i = 0; i < function.getParameterCount(); i++) {
                String name = first.getLabelName() + " " + function.getParameterName(i);
                DataColumn value = findColumn(kept, name);
                DataColumn stdDev = findColumn(kept, "s_" + name);
                if (reuse && value == null && !kept.isEmpty()) {
                    continue;
                }
                if (value == null) {
                    value = new DataColumn(summary, summary.getLength());
                    value.setName(name);
                    summary.addSeries(value);
                }
                if (stdDev == null) {
                    stdDev = new DataColumn(summary, summary.getLength());
                    stdDev.setName("s_" + name);
                    summary.addSeries(stdDev);
                }
                params.add(new FitParameterValues(value, stdDev, curves, i));
            }
        }
        DataColumn index = new DataColumn();
        for (int i = 0; i < plots.length; i++) {
            index.addValue(i);
        }
        FitSeriesEvaluator ev = new FitSeriesEvaluator(project, index, params, plots, skipped);
        ev.sourceColumn = source;
        source.setComputation(ev);
        for (FitParameterValues p : params) {
            p.getValue().setComputation(ev);
            p.getStdDev().setComputation(ev);
        }
        return ev;
    }

    private static DataColumn findColumn(ArrayList columns, String name) {
        for (Object c : columns) {
            if (name.equals(((DataColumn) c).getName())) {
                return (DataColumn) c;
            }
        }
        return null;
    }

    /** Recomputes the summary from the fit plots. */
    public void run() {
        recalculate();
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    private String getFitTitle(int i) {
        return titles != null ? titles[i] : fits[i].getTitle();
    }

    @Override
    protected void compute() {
        Table table = getSummaryTable();
        if (table == null) {
            return;
        }
        int rows = 0;
        for (int i = 0; i < fits.length; i++) {
            rows = Math.max(rows, (int) dataColumn.getNumber(i) + 1);
        }
        if (table.getLength() < rows) {
            table.setSeriesRows(rows);
        }
        for (int i = 0; i < fits.length; i++) {
            int row = (int) dataColumn.getNumber(i);
            if (sourceColumn != null && sourceColumn.isIncluded()) {
                sourceColumn.setCharsSilently(row, getFitTitle(i).toCharArray());
            }
            for (FitParameterValues p : parameters) {
                Curve curve = p.getCurve(i);
                double value = Double.NaN;
                double error = Double.NaN;
                if (!skips[i] && curve != null) {
                    FunctionModel f = curve.getFunction();
                    value = f.getParameterValue(p.getIndex());
                    // A negative step means that no error has been computed.
                    error = f.getParameterStep(p.getIndex());
                    if (error < 0) {
                        error = Double.NaN;
                    }
                }
                if (p.getValue() != null) {
                    p.getValue().setNumberSilently(row, value);
                }
                if (p.getStdDev() != null) {
                    p.getStdDev().setNumberSilently(row, error);
                }
            }
        }
        for (Object c : getFilters()) {
            ((DataColumn) c).fireLayoutChanged();
        }
        if (!batch) {
            table.fireTableChanged();
        }
    }

    /** The fit plots again as a series list, to go on fitting them. */
    public FitSeriesList getSeriesList() {
        FitSeriesList list = new FitSeriesList(fits[0]);
        boolean[] processed = new boolean[fits.length];
        for (int i = 1; i < fits.length; i++) {
            list.addSeries(fits[i], getFitTitle(i));
            processed[i] = !skips[i];
        }
        processed[0] = true;
        list.setProcessedFlags(processed);
        list.setSkippedFlags(skips);
        ArrayList filters = new ArrayList();
        for (FitParameterValues p : parameters) {
            if (!filters.contains(p.getCurves())) {
                filters.add(p.getCurves());
            }
        }
        list.setFilters(filters);
        return list;
    }

    public Table getSummaryTable() {
        for (Object c : getFilters()) {
            if (((DataColumn) c).getTable() != null) {
                return ((DataColumn) c).getTable();
            }
        }
        return sourceColumn != null ? sourceColumn.getTable() : null;
    }

    /** The value and standard deviation columns. */
    public ArrayList getFilters() {
        ArrayList columns = new ArrayList();
        for (FitParameterValues p : parameters) {
            if (p.getValue() != null) {
                columns.add(p.getValue());
            }
            if (p.getStdDev() != null) {
                columns.add(p.getStdDev());
            }
        }
        return columns;
    }

    public DataColumn getSourceColumn() {
        return sourceColumn;
    }

    public DataColumn getDataColumn() {
        return dataColumn;
    }

    public ArrayList<FitParameterValues> getParameterValues() {
        return parameters;
    }

    public int getParameterCount() {
        return parameters.size();
    }

    public int getFitCount() {
        return fits.length;
    }

    public FitPlot[] getFitColumns() {
        return fits;
    }

    public boolean[] getSkips() {
        return skips;
    }

    @Override
    public RecalculatingFunction duplicate() {
        return new FitSeriesEvaluator(null, dataColumn.copy(), parameters, fits, skips);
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
