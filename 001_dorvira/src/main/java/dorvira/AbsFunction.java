/*
 * Unary expression function that returns the absolute value of its one argument using StrictMath.
 */
package dorvira;

final class AbsFunction extends UnaryFunction {
	
	@Override
	public final double apply(double val) {
		return StrictMath.abs(val);
	}
	
	@Override
	public final String getDescription() {
		return "Returns the absolute value of argument.";
	}
}
