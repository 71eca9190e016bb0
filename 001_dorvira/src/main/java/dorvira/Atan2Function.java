/*
 * Binary expression function that returns the polar angle of the point (x, y), from -pi to pi,
 * using StrictMath.atan2.
 */
package dorvira;

final class Atan2Function extends BinaryFunction {

	@Override
	public final double apply(double y, double x) {
		return StrictMath.atan2(y, x);
	}
	
	@Override
	public final String getDescription() {
		return "atan2(y, x) returns the angle theta from the conversion of rectangular "
				+ "coordinates (x,\u00a0y) to polar coordinates (r,\u00a0theta). This "
				+ "method computes the phase theta by computing an arc tangent of y/x in "
				+ "the range of -pi to pi.";
	}
}
