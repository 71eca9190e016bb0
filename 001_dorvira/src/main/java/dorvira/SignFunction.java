package dorvira;

final class SignFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        // -1, 0 or 1; zero keeps its sign and NaN stays NaN.
        return StrictMath.signum(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the signum of the argument: zero if the argument is zero, 1.0 if it is greater than zero, -1.0 if it is less than zero.";
    }
}
