/*
 * Cosine of a radian angle, computed with StrictMath so every platform gives the same result.
 */
package dorvira;

final class CosFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.cos(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the trigonometric cosine of an angle measured in radians.";
    }
}
