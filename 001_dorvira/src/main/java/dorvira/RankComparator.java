/*
 * Orders RankedEntry objects by descending rank. For ranks 5 and 2 it returns -1, so 5 sorts
 * first; equal ranks compare as 0.
 */
package dorvira;

import java.util.Comparator;

class RankComparator implements Comparator {

    final FormulaEditor owner;

    RankComparator(FormulaEditor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((RankedEntry) o1, (RankedEntry) o2);
    }

    public int compareEntries(RankedEntry e1, RankedEntry e2) {
        int r1 = e1.rank,  r2 = e2.rank;
        return r1 == r2 ? 0 : (r1 < r2 ? 1 : -1);
    }
}
