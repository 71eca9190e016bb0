package dorvira;

/**
 * Moving-average smoothing: each point becomes the mean of the window of points around it, which
 * spans (points - 1) / 2 rows before and points / 2 rows after. NaN values are left out of the
 * means. Without periodic boundaries the window is cut at the ends; with them it wraps around.
 */
public class MovingAverage {

    private MovingAverage() {
    }

    public static void smooth(DataColumn x, DataColumn y, DataColumn res, int points, boolean periodic) {
        int n = y.getEffectiveLength();
        double[] v = new double[n];
        for (int i = 0; i < n; i++) {
            v[i] = y.getNumber(i);
        }
        int before = (points - 1) / 2;
        int after = points / 2;
        for (int i = 0; i < n && i < res.size(); i++) {
            double sum = 0;
            int count = 0;
            for (int j = i - before; j <= i + after; j++) {
                int k = j;
                if (periodic) {
                    k = ((j % n) + n) % n;
                } else if (j < 0 || j >= n) {
                    continue;
                }
                if (!Double.isNaN(v[k])) {
                    sum += v[k];
                    count++;
                }
            }
            res.setNumberSilently(i, count > 0 ? sum / count : Double.NaN);
        }
    }
}
