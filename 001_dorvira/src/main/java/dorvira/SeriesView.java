/*
 * Feeds Statistics every entry of a DataColumn in order, each with weight 1. The index is the
 * position itself, so reported rows are positions plus one.
 */
package dorvira;

class SeriesView implements StatisticsInput {
    final DataColumn s;

    SeriesView(DataColumn s) {
        this.s = s;
    }

    @Override
    public int getCount() {
        return s.size();
    }

    @Override
    public double getValue(int i) {
        return s.getNumber(i);
    }

    @Override
    public double getWeight(int i) {
        return 1;
    }

    @Override
    public int getIndex(int i) {
        return i;
    }
}
