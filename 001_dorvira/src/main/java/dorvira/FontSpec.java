/*
 * Parsed font name, style flags and size; the size stays a float and is rounded only when read, so
 * 10.5 gives 11.
 */
package dorvira;

class FontSpec {
	private String name;
	private int style;
	private float size;

	public FontSpec(String name, int style, float size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}
	
	// Getters
	public String getName() { return name; }
	public int getSize() { return Math.round(size); }
	public int getStyle() { return style; }
}
