/*
 * Rounds to the nearest integer with StrictMath.rint, where ties go to the even neighbour:
 * rint(2.5) gives 2.0 and rint(3.5) gives 4.0.
 */
package dorvira;

final class RintFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.rint(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the value that is closest in value to the argument and is equal to" + " a mathematical integer. If two values that are mathematical integers"
                + " are equally close to the value of the argument, the result is the" + " integer value that is even.";
    }
}
