/*
 * Unary expression function that returns the hyperbolic sine of its argument using
 * StrictMath.sinh; the sign of the result follows the sign of the argument.
 */
package dorvira;

final class SinhFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.sinh(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the hyperbolic sine of a value. "
				+ "The hyperbolic sine of x is defined to be (e^x\u00a0-\u00a0e^-x)/2 "
				+ "where e is Euler's number.";
	}
}
