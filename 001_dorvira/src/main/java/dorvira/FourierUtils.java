package dorvira;

/**
 * Helpers for the x axis of Fourier-based results.
 */
public class FourierUtils {

    private FourierUtils() {
    }

    /**
     * The step of an x column: its sampling interval.
     */
    public static double getScale(DataColumn x) {
        return SamplingIntervals.fromColumn(x);
    }

    /**
     * Fills the first size entries with i * scale, or with (i - size / 2) * scale when shift puts
     * zero in the middle (lags of a correlation): size 5 and scale 2 give -4, -2, 0, 2, 4.
     */
    public static void transform(double[] data, double scale, int size, boolean shift) {
        int zero = shift ? size / 2 : 0;
        for (int i = 0; i < size && i < data.length; i++) {
            data[i] = (i - zero) * scale;
        }
    }
}
