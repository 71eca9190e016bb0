/*
 * A named numeric record with a unit and description, used as an info entry by FunctionModel.
 */
package dorvira;

public class DataParameter {
	private String name;
	private String unit;
	private String description;
	/**
	 * NaN means the value is not set yet, so getValue returns NaN until setValue runs.
	 */
	private double value = Double.NaN;
	private double upperLimit = Double.NaN;
	
	public DataParameter(String name, String unit, String description) {
		this.name = name;
		this.unit = unit;
		this.description = description;
	}
	
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
	public void setUpperLimit(double upperLimit) {
		this.upperLimit = upperLimit;
	}
}
