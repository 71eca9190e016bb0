/*
 * Unary expression function that returns the square root; negative arguments give NaN.
 */
package dorvira;

final class SqrtFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.sqrt(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the positive square root of a value.";
	}
}
