/*
 * Natural logarithm through StrictMath.log, the same calculation as ln, so log(e) gives 1.
 */
package dorvira;

final class LogFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.log(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the natural logarithm (base e) of a double value.";
    }
}
