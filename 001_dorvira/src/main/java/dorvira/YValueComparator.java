/*
 * Orders grid row indices by their y coordinate using Double.compare, which puts NaN after every
 * number and -0.0 before 0.0; ImageRenderer uses it to sort valid rows.
 */
package dorvira;

import java.util.Comparator;

final class YValueComparator implements Comparator {
    final MatrixMapData grid;

    YValueComparator(MatrixMapData grid) {
        this.grid = grid;
    }

    public int compareY(Integer p1, Integer p2) {
        return Double.compare(grid.yValueAt(p1),
                              grid.yValueAt(p2));
    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareY((Integer) p1, (Integer) p2);
    }
}
