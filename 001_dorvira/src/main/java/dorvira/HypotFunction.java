/*
 * Binary expression function that returns sqrt(x^2 + y^2) using StrictMath.hypot, without
 * intermediate overflow or underflow.
 */
package dorvira;

final class HypotFunction extends BinaryFunction {

	@Override
	public final double apply(double val1, double val2) {
		return StrictMath.hypot(val1, val2);
	}

	@Override
	public final String getDescription() {
		return "hypot(x, y) returns sqrt(x^2\u00a0+y^2) without intermediate overflow or underflow.";
	}
	
	
}
