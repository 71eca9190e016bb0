package dorvira;

/**
 * A range of values from min to max. The ends are kept as given, so an inverted range (min above
 * max) stays inverted until values widen it.
 */
public class ValueRange {
	private double min;
	private double max;

	public ValueRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}
}
