/*
 * Base 2 logarithm computed as ln(a) divided by ln 2, with the divisor computed once per instance.
 */
package dorvira;

final class Log2Function extends UnaryFunction {
    private final double ln2 = StrictMath.log(2);

    @Override
    public final double apply(double a) {
        return StrictMath.log(a) / ln2;
    }

    @Override
    public final String getDescription() {
        return "Returns the base 2 logarithm of a double value.";
    }
}
