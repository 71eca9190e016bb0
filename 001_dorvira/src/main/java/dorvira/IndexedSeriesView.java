/*
 * Feeds Statistics the entries of a DataColumn at the positions listed in p, each with weight 1.
 * getIndex returns the column position, so min and max rows are reported in column terms.
 */
package dorvira;

class IndexedSeriesView implements StatisticsInput {
    final int[] p;
    final DataColumn s;

    IndexedSeriesView(int[] p, DataColumn s) {
        this.p = p;
        this.s = s;
    }

    @Override
    public int getCount() {
        return p.length;
    }

    @Override
    public double getValue(int i) {
        return s.getNumber(p[i]);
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
