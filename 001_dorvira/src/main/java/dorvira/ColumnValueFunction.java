/*
 * Rounds its argument to a 1-based column number and returns that column's value in the owner's
 * currentRow, or NaN when out of range. Each column read is marked in visitedColumns.
 */
package dorvira;

/**
 * Returns the value of the given column (1-based) in the current row.
 */
class ColumnValueFunction extends UnaryFunction
{
    final Table table;
    final ColumnFormula owner;
    ColumnValueFunction(ColumnFormula owner, Table table) {
        this.owner = owner;
        this.table = table;
    }
    @Override
    public final double apply(double nd) {
        int col = (int) Math.round(nd) - 1;
        if (col < 0 || col >= owner.visitedColumns.length)
            return Double.NaN;
        owner.visitedColumns[col] = true;
        return table.getValue(col, owner.currentRow);
    }
    @Override
    public final String getDescription() {
        return "Returns value in table column";
    }
}
