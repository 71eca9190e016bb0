/*
 * Unary expression function that rounds its argument down to the nearest integer value, for
 * example 2.9 becomes 2.0 and -2.1 becomes -3.0.
 */
package dorvira;

final class FloorFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.floor(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the largest (closest to positive infinity) value that is less than "+
				"or equal to the argument and is equal to a mathematical integer. ";
	}
}
