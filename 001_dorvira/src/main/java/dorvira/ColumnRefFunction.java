/*
 * Used in column formulas, this rounds its argument to a 1-based column number and returns NaN for
 * numbers out of range or for the column being computed. Otherwise it marks the column as visited
 * and returns the statistic chosen by columnIndex from that column's stats.
 */
package dorvira;

/**
 * Returns a statistic of the given column (1-based);
 * the column being computed yields NaN.
 */
class ColumnRefFunction extends UnaryFunction
{
    final int columnIndex;
    final String label;
    final ColumnFormula owner;
    ColumnRefFunction(ColumnFormula owner, int columnIndex, String label) {
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.label = label;
    }
    @Override
    public final double apply(double nd) {
        // For example, 2.4 rounds to 2, which gives index 1, the second column.
        int index = (int) Math.round(nd) - 1;
        if (index < 0 || index >= owner.visitedColumns.length || index == owner.columnIndex)
            return Double.NaN;
        owner.visitedColumns[index] = true;
        return owner.getColumnStats(index).getStatistic(columnIndex);
    }
    @Override
    public final String getDescription() {
        return label;
    }
}
