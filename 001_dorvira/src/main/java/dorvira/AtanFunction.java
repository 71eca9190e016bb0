/*
 * Wraps StrictMath.atan as a one-argument function, with a fixed description stating its result
 * range.
 */
package dorvira;

final class AtanFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.atan(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the arc tangent of a value; the returned angle is in the range -pi/2 through pi/2.";
    }
}
