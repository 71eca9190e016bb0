/*
 * Scales StrictMath.random(), which lies in [0, 1), by the argument, so rand(10) yields a number
 * in [0, 10).
 */
package dorvira;

final class RandFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.random() * a;
    }

    @Override
    public final String getDescription() {
        return "Returns a value with a positive sign, greater than or equal to 0.0 and less" + " than parameter. Returned values are chosen pseudorandomly with "
                + "(approximately) uniform distribution from that range.";
    }
}
