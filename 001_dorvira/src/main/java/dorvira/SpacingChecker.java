package dorvira;

/**
 * Tells whether a column's values are equally spaced, within a relative tolerance of the mean
 * step. Empty rows at the ends are ignored; one inside breaks the spacing.
 */
public class SpacingChecker {
    private static final double TOLERANCE = 1e-6;

    public boolean isEvenlySpaced(DataColumn column) {
        int first = column.firstValidIndex();
        int last = column.lastValidIndex();
        if (first < 0 || last - first < 2) {
            return true;
        }
        double step = SamplingIntervals.fromColumn(column);
        for (int i = first + 1; i <= last; i++) {
            double d = column.getNumber(i) - column.getNumber(i - 1);
            if (Double.isNaN(d) || Math.abs(d - step) > TOLERANCE * Math.abs(step)) {
                return false;
            }
        }
        return true;
    }
}
