/*
 * Column whose value at each row is that row's 1-based number (row 0 gives 1). Its length is the
 * table's length, or 0 with no table, and every row counts as valid.
 */
package dorvira;

public class IndexAxis extends DataColumn {

    public IndexAxis(Table table) {
        super(table);
    }

    @Override
    public double getNumber(int row) {
        return row + 1;
    }

    @Override
    public int size() {
        return table != null ? table.getLength() : 0;
    }

    @Override
    public int getEffectiveLength() {
        return size();
    }

    @Override
    public int firstValidIndex() {
        return 0;
    }

    @Override
    public int lastValidIndex() {
        // With no table this gives -1, so a loop from firstValidIndex to here runs zero times.
        return size() - 1;
    }
}
