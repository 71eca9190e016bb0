/*
 * Rounds by adding 0.5 and taking the floor, so ties go upward: round(2.5) gives 3.0 and
 * round(-2.5) gives -2.0.
 */
package dorvira;

final class RoundFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.floor(a + 0.5d);
    }

    @Override
    public final String getDescription() {
        return "Returns the value that is closest in value to the argument and is equal to" + " a mathematical integer. The result is equal to the value of the"
                + " expression floor(x + 0.5).";
    }
}
