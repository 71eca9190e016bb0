/*
 * Sine of a radian angle through StrictMath, so sin(pi) gives a tiny nonzero value rather than
 * zero.
 */
package dorvira;

final class SinFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.sin(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the trigonometric sine of an angle measured in radians.";
    }
}
