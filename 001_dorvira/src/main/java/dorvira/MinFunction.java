/*
 * Binary expression function that returns the smaller argument; a NaN argument gives NaN.
 */
package dorvira;

final class MinFunction extends BinaryFunction {

	@Override
	public final double apply(double val1, double val2) {
		return StrictMath.min(val1, val2);
	}

	@Override
	public final String getDescription() {
		return "Returns the smaller of two values.";
	}
}
