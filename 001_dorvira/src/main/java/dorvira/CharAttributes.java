/*
 * Pairs a character with its style; copies, equality and hashing cover both.
 */
package dorvira;

/**
 * One character of a styled text together with its own style.
 */
public class CharAttributes extends CharStyle {
    private char ch;

    public CharAttributes(char ch, TextStyle style) {
        super(style);
        this.ch = ch;
    }

    public char getChar() {
        return ch;
    }

    void setChar(char ch) {
        this.ch = ch;
    }

    @Override
    public CharAttributes copy() {
        // The copy takes its style from this object itself.
        return new CharAttributes(ch, this);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ((CharAttributes) obj).ch == ch;
    }

    @Override
    public int hashCode() {
        // Mixes the character into the style hash, matching equals.
        return 31 * super.hashCode() + ch;
    }
}
