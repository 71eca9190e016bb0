/*
 * Ternary expression function that picks its second or third argument depending on the sign of the
 * first.
 */
package dorvira;

final class IfFunction extends TernaryFunction {

	@Override
	public final double apply(double cond, double a, double b) {
		// Only values strictly above zero count as true, so 0, negative numbers and NaN all select
		// b.
		return (cond > 0) ? a : b;
	}

	@Override
	public final String getDescription() {
		return "if (condition, a, b). If the first argument "
				+"is true (greater than 0) returns the second argument, "
				+"else returns the third argument.";
	}
}
