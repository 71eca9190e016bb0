/*
 * Unary expression function that rounds its argument up to the nearest integer value, for example
 * 2.1 becomes 3.0 and -2.1 becomes -2.0.
 */
package dorvira;

final class CeilFunction extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.ceil(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns the smallest (closest to negative infinity) value that is greater than " +
				"or equal to the argument and is equal to a mathematical integer.";
	}
}
