/*
 * Maps each argument to StrictMath.ulp of it, so 1.0 gives 2^-52, and supplies the function's
 * description text.
 */
package dorvira;

final class UlpFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.ulp(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the size of an ulp of the argument: the distance between this value and the next larger floating-point value.";
    }
}
