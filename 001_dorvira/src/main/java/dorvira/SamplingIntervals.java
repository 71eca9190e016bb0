package dorvira;

/**
 * The sampling interval of a column of sample positions: the mean step from its first to its last
 * valid value.
 */
public class SamplingIntervals {

    private SamplingIntervals() {
    }

    /**
     * 1 when the column has fewer than two valid values: x = 0, 0.5, 1 gives 0.5.
     */
    public static double fromColumn(DataColumn column) {
        int first = column.firstValidIndex();
        int last = column.lastValidIndex();
        if (first < 0 || last <= first) {
            return 1.0;
        }
        return (column.getNumber(last) - column.getNumber(first)) / (last - first);
    }
}
