/*
 * Base 10 logarithm through StrictMath.log10, so 1000 gives 3 and zero gives negative infinity.
 */
package dorvira;

final class Log10Function extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.log10(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the base 10 logarithm of a double value.";
    }
}
