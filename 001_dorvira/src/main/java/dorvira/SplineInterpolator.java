package dorvira;

import java.util.Arrays;

public class SplineInterpolator {
	private double[] xs;
	private double[] ys;
	private double[] secondDerivs;
	private int cachedIndex = 0;

	/**
	 * xs must be strictly increasing and hold at least two points; both arrays are kept as given,
	 * not copied.
	 */
	public SplineInterpolator(double[] xs, double[] ys) {
		this.xs = xs;
		this.ys = ys;

		// natural boundary conditions: zero second derivative at both ends

		int n = xs.length;
		final double largest = 0.0;
		double[] u = new double[n];
		this.secondDerivs = new double[n];

		secondDerivs[0] = largest;
		u[0] = largest;

		// Forward sweep of the tridiagonal system for the second derivatives; u holds the
		// transformed right-hand sides.
		for (int i = 1; i <= n - 2; i++) {
			double sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
			double p = sig * secondDerivs[i - 1] + 2.0;
			secondDerivs[i] = (sig - 1.0) / p;
			u[i] = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
			u[i] = (6.0 * u[i] / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
		}

		secondDerivs[n - 1] = largest;
		// Back substitution fills in the final second derivatives, from the last point down.
		for (int k = n - 2; k >= 0; k--) {
			secondDerivs[k] = secondDerivs[k] * secondDerivs[k + 1] + u[k];
		}
	}

	/** The spline's second derivatives at the points. */
	public double[] getSecondDerivatives() {
		return secondDerivs;
	}

	/** Evaluate the spline function at x. */
	public double interpolate(double x) {
		/*
		 * The index of given x value is usually the same as for the last
		 * invocation. Check it at first, before performing a binary search:
		 */
		if (!(cachedIndex > -1 && cachedIndex < this.xs.length - 1 && x > this.xs[cachedIndex] && x < this.xs[cachedIndex + 1])) {
			int i = Arrays.binarySearch(xs, x);
			if (i >= 0) // This is an exact hit.
			{
				return this.ys[i];
			}
			// The insertion point minus one is the left end of the bracketing interval, e.g.
			// xs={0,1,2} and x=1.5 give 1.
			cachedIndex = -(i + 1) - 1;
		}
		if (cachedIndex < 0) {
			// Accessing values below the first point in table.
			// Keep using the first interval for extrapolation in the
			// following code.
			cachedIndex = 0;
		}
		if (cachedIndex >= this.xs.length - 1) {
			// Accessing values beyond the last point in table.
			// Keep using the last interval for extrapolation in the
			// following code.
			cachedIndex = this.xs.length - 2;
		}

		// Evaluate the splines, using last index for finding interval.
		int khi = cachedIndex + 1;
		int klo = cachedIndex;
		double h;
		h = xs[khi] - xs[klo];
		double a = (this.xs[khi] - x) / h;
		double b = (x - this.xs[klo]) / h;
		return a * ys[klo] + b * ys[khi] + ((a * a * a - a) * secondDerivs[klo] + (b * b * b - b) * secondDerivs[khi]) * (h * h) / 6.0;
	}
}
