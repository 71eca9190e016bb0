/*
 * Orders grid column indices by their x coordinate using Double.compare, which puts NaN after
 * every number and -0.0 before 0.0; ImageRenderer uses it to sort valid columns.
 */
package dorvira;

import java.util.Comparator;

final class XValueComparator implements Comparator {
    final MatrixMapData grid;

    XValueComparator(MatrixMapData grid) {
        this.grid = grid;
    }

    public int compareX(Integer p1, Integer p2) {
        return Double.compare(grid.xValueAt(p1),
                              grid.xValueAt(p2));
    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareX((Integer) p1, (Integer) p2);
    }
}
