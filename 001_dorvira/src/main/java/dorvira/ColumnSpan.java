/*
 * Holds one column's row span, as first and last indices that are not NaN at the edges, and the
 * min/max range of its non-NaN values.
 */
package dorvira;

class ColumnSpan {
	private final int firstIndex;
	private final int lastIndex;
	private final ValueRange valueRange;
	
	public ColumnSpan(int firstIndex, int lastIndex, ValueRange valueRange) {
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.valueRange = valueRange;
	}
	
	public int getFirstIndex() {
		return firstIndex;
	}
	
	public int getLastIndex() {
		return lastIndex;
	}
	
	public ValueRange getValueRange() {
		return valueRange;
	}
}
