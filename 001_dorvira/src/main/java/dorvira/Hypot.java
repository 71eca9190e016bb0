/*
 * Computes sqrt(x*x + y*y) by dividing by the larger magnitude first, so squaring cannot overflow,
 * e.g. x = 3e200 and y = 4e200 give 5e200; both zero give 0.
 */
package dorvira;

public class Hypot {

    public static double hypot(double x, double y) {
        double result;
        if (Math.abs(x) > Math.abs(y)) {
            double scale = (y / x);
            result = Math.abs(x) * Math.sqrt(1 + (scale * scale));
        } else if (y != 0.) {
            double scale = (x / y);
            result = Math.abs(y) * Math.sqrt(1 + (scale * scale));
        } else {
            result = 0.;
        }
        return result;
    }
}
