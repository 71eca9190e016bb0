/*
 * Immutable pair of a name and a text value; toString shows only the name, and any missing part
 * defaults to an empty string.
 */
package dorvira;

public class NamedValue2 {
	private final String name;
	private final String value;
	
	public NamedValue2() {
		this.name = "";
		this.value = "";
	}
	
	public NamedValue2(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public NamedValue2(String name) {
		this(name, "");
	}
	
	public String getName()  {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
	
	public int getNameLength() {
		return name.length();
	}
}
