/*
 * Wraps StrictMath.asin as a one-argument function, with a fixed description stating the range of
 * its result.
 */
package dorvira;

final class AsinFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        // NaN for arguments outside -1 to 1.
        return StrictMath.asin(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the arc sine of a value; the returned angle is in the range -pi/2 through pi/2.";
    }
}
