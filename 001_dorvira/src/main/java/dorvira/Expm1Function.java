/*
 * Unary expression function that computes e^x minus 1 through StrictMath.expm1, which keeps
 * precision when x is close to zero.
 */
package dorvira;

final class Expm1Function extends UnaryFunction {

	@Override
	public final double apply(double val1) {
		return StrictMath.expm1(val1);
	}

	@Override
	public final String getDescription() {
		return "Returns e^(x-1). Note that for values of x near 0, the exact sum of "
				+ "expm1(x)\u00a0+\u00a01 is much closer to the true result of e^x "
				+ "than exp(x).";
	}
}
