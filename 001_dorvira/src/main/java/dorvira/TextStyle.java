/*
 * Mutable set of character attributes, with public fields for weight, slant, lines, script
 * position, size, color and font name. copy, copyFrom and the copy constructor transfer all nine
 * fields, and equals and hashCode both cover exactly those nine.
 */
package dorvira;

import java.awt.Color;

// specification of character properties
public class TextStyle {
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;
	public boolean strikethrough = false;
	public boolean superscript = false;
	public boolean subscript = false;
	public float fontSize = 14;
	public Color color = Color.black;
	/**
	 * Read from the preferences each time an instance is made, including by copy.
	 */
	public String fontName = Application.getPreferences().getString("default_font");
	
	public TextStyle() {
	}
	
	public TextStyle(TextStyle original) {
		// Field initializers, including the preference read, run first and are then overwritten.
		copyFrom(original);
	}
	
	public void copyFrom(TextStyle original) {
		this.bold = original.bold;
		this.italic = original.italic;
		this.underline = original.underline;
		this.strikethrough = original.strikethrough;
		this.subscript = original.subscript;
		this.superscript = original.superscript;
		this.fontSize = original.fontSize;
		// AWT colors are immutable, so sharing the reference is enough.
		this.color = original.color;
		this.fontName = original.fontName;
	}
	
	public TextStyle copy() {
		TextStyle ts = new TextStyle();
		ts.bold = this.bold;
		ts.italic = this.italic;
		ts.underline = this.underline;
		ts.strikethrough = this.strikethrough;
		ts.subscript = this.subscript;
		ts.superscript = this.superscript;
		ts.fontSize = this.fontSize;
		ts.color = this.color;
		ts.fontName = this.fontName;
		return ts;
	}
	
	public boolean equals(Object obj) {
		return equalsStyle(obj);
	}

	public final boolean equalsStyle(Object obj) {
		if (obj == null) { return false; }
        // Requires an exact class match, so a subclass instance never equals a plain TextStyle.
        if (getClass() != obj.getClass()) { return false; }
        final TextStyle other = (TextStyle) obj;
        if (this.bold != other.bold) { return false; }
        if (this.italic != other.italic) { return false; }
        if (this.underline != other.underline) { return false; }
        if (this.strikethrough != other.strikethrough) { return false; }
        if (this.superscript != other.superscript) { return false; }
        if (this.subscript != other.subscript) { return false; }
        // Sizes must match exactly, so 14.0 and 14.01 differ.
        if (this.fontSize != other.fontSize) { return false; }
        // Colors count as equal when both are null or when they are equal.
        if (this.color != other.color && (this.color == null || !this.color.equals(other.color))) { return false; }
        if ((this.fontName == null) ? (other.fontName != null) : !this.fontName.equals(other.fontName)) { return false; }
        return true;
	}

    /**
     * Folds the same nine fields as equalsStyle, multiplying by 89 at each step.
     */
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + (this.bold ? 1 : 0);
        hash = 89 * hash + (this.italic ? 1 : 0);
        hash = 89 * hash + (this.underline ? 1 : 0);
        hash = 89 * hash + (this.strikethrough ? 1 : 0);
        hash = 89 * hash + (this.superscript ? 1 : 0);
        hash = 89 * hash + (this.subscript ? 1 : 0);
        hash = 89 * hash + Float.floatToIntBits(this.fontSize);
        hash = 89 * hash + (this.color != null ? this.color.hashCode() : 0);
        hash = 89 * hash + (this.fontName != null ? this.fontName.hashCode() : 0);
        return hash;
    }

	public Object clone() {
		// Returns a field copy made by copy() rather than by Object.clone.
		return copy();
	}
}
