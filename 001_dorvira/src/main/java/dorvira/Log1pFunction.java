package dorvira;

final class Log1pFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        // Keeps precision for arguments near zero, where log(1 + x) would round 1 + x.
        return StrictMath.log1p(a);
    }

    @Override
    public final String getDescription() {
        return "Returns the natural logarithm of the sum of the argument and 1. For small values of x the result of log1p(x) is much closer to the true result of ln(1 + x) than ln(1 + x) computed directly.";
    }
}
