/*
 * A unary function that converts radians to degrees with StrictMath, so results match on every
 * platform, and returns its description.
 */
package dorvira;

final class DegFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        // Radians to degrees, e.g. deg(pi) = 180.
        return StrictMath.toDegrees(a);
    }

    @Override
    public final String getDescription() {
        // The wording says inexact because StrictMath.toDegrees rounds a floating-point product.
        return "Converts an angle measured in radians to an approximately equivalent angle measured in degrees. The conversion is generally inexact.";
    }
}
