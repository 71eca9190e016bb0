package dorvira;

/**
 * Style of the characters of a text label: the label's default style, and the pending style that
 * the next typed character takes.
 */
public class CharStyle extends TextStyle {

    public CharStyle() {
    }

    public CharStyle(TextStyle original) {
        super(original);
    }

    @Override
    public CharStyle copy() {
        return new CharStyle(this);
    }
}
