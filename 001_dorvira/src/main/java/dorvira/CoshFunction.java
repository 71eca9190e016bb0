/*
 * Unary expression function that returns the hyperbolic cosine of its argument using
 * StrictMath.cosh, which is never below 1 for finite input.
 */
package dorvira;

final class CoshFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.cosh(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the hyperbolic cosine of a value. "
				+ "The hyperbolic cosine of x is defined to be (e^x\u00a0+\u00a0e^-x)/2 "
				+ "where e is Euler's number.";
	}
}
