package dorvira;

/**
 * Returns the value of the table cell at the given column and row (both 1-based).
 */
class CellValueFunction extends BinaryFunction
{
    final Table table;
    final ColumnFormula owner;
    CellValueFunction(ColumnFormula owner, Table table) {
        this.owner = owner;
        this.table = table;
    }
    @Override
    public final double apply(double n, double m) {
        // Both arguments are rounded and 1-based: (3, 1) reads column index 2, row 0. Any index
        // out of range gives NaN.
        int col = (int) Math.round(n) - 1;
        int row = (int) Math.round(m) - 1;
        if (col < 0 || col >= owner.visitedColumns.length ||
            row < 0 || row >= table.getLength())
            return Double.NaN;
        owner.visitedColumns[col] = true;
        return table.getValue(col, row);
    }
    @Override
    public final String getDescription() {
        return "Returns value in table cell";
    }
}
