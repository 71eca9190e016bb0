/*
 * Base 10 logarithm through StrictMath.log10, the same calculation that log10 performs.
 */
package dorvira;

final class LgFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.log10(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the base 10 logarithm of a double value.";
    }
}
