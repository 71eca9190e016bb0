package dorvira;

/**
 * Integration and differentiation of y over x, point by point into a result column. Rows where x
 * or y is NaN are gaps: their result is NaN and the neighbouring rows join across them. Without an
 * x column the row index is x.
 */
public class Calculus {

    private Calculus() {
    }

    /**
     * Running trapezoid integral from the first valid point, where it is 0: y = x gives x^2 / 2
     * from x = 0.
     */
    public static void integrate(DataColumn x, DataColumn y, DataColumn res) {
        int n = Math.min(y.size(), res.size());
        double sum = 0;
        int last = -1;
        for (int i = 0; i < n; i++) {
            if (!isValid(x, y, i)) {
                res.setNumberSilently(i, Double.NaN);
                continue;
            }
            if (last >= 0) {
                sum += (xAt(x, i) - xAt(x, last)) * (y.getNumber(i) + y.getNumber(last)) / 2;
            }
            res.setNumberSilently(i, sum);
            last = i;
        }
    }

    /**
     * Central differences between the valid neighbours, one-sided at both ends: y = x^2 on an even
     * grid gives 2x inside.
     */
    public static void differentiate(DataColumn x, DataColumn y, DataColumn res) {
        int n = Math.min(y.size(), res.size());
        int prev = -1;
        for (int i = 0; i < n; i++) {
            if (!isValid(x, y, i)) {
                res.setNumberSilently(i, Double.NaN);
                continue;
            }
            int next = i + 1;
            while (next < n && !isValid(x, y, next)) {
                next++;
            }
            int a = prev >= 0 ? prev : i;
            int b = next < n ? next : i;
            res.setNumberSilently(i, a == b ? Double.NaN
                    : (y.getNumber(b) - y.getNumber(a)) / (xAt(x, b) - xAt(x, a)));
            prev = i;
        }
    }

    private static double xAt(DataColumn x, int i) {
        if (x == null) {
            return i;
        }
        return i < x.size() ? x.getNumber(i) : Double.NaN;
    }

    private static boolean isValid(DataColumn x, DataColumn y, int i) {
        return !Double.isNaN(y.getNumber(i)) && !Double.isNaN(xAt(x, i));
    }
}
