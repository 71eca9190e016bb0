/*
 * Feeds Statistics the values of one Table column at the row numbers in p, in the order of p. The
 * reported index is the table row, so MIN_ROW and MAX_ROW refer to table rows rather than to
 * positions in p.
 */
package dorvira;

class IndexedMatrixColumnView implements StatisticsInput {
    /**
     * Row numbers into the table. The array is kept by reference, so later changes to it show
     * through.
     */
    final int[] p;
    final Table m;
    final int col;

    IndexedMatrixColumnView(int[] p, Table m, int col) {
        this.p = p;
        this.m = m;
        this.col = col;
    }

    @Override
    public int getCount() {
        return p.length;
    }

    @Override
    public double getValue(int i) {
        return m.getValue(p[i], col);
    }

    @Override
    public double getWeight(int i) {
        return 1;
    }

    @Override
    public int getIndex(int i) {
        return p[i];
    }
}
