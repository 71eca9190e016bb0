/*
 * Pairs a column with a baseline fit. The fit is exposed as the curve, and the data set is read
 * from the column's computation each time it is asked for.
 */
package dorvira;

class PlotEntry implements CurveSource {
    private DataColumn column;
    private BaselineFit source;

    public PlotEntry(DataColumn column, BaselineFit fit) {
        this.column = column;
        source = fit;
    }

    public DataColumn getColumn() {
        return column;
    }

    @Override
    public BaselineFit getCurve() {
        return source;
    }

    @Override
    public RecalculatingFunction getDataSet() {
        return column.getComputation();
    }
}
