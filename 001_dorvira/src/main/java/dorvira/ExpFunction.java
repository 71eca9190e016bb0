/*
 * Unary expression function that raises e to the power of its argument using StrictMath.exp.
 */
package dorvira;

final class ExpFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.exp(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns Euler's number e raised to the power of a value.";
	}
}
