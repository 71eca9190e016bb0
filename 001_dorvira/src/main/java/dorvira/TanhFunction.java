/*
 * Unary expression function that returns the hyperbolic tangent using StrictMath.tanh; results
 * stay between -1 and 1, and large arguments round to exactly plus or minus 1.
 */
package dorvira;

final class TanhFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.tanh(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the hyperbolic tangent of a value. "
				+ "The hyperbolic tangent of x is defined to be (e^x\u00a0-\u00a0e^-x)/(e^x\u00a0+\u00a0e^-x), "
				+ "in other words, sinh(x)/cosh(x). Note that the absolute value of the exact tanh is always less than 1.";
	}
}
