/*
 * Unary expression function that returns the cube root; negative arguments give negative roots,
 * not NaN.
 */
package dorvira;

final class CbrtFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.cbrt(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the cube root of a value.";
	}
}
