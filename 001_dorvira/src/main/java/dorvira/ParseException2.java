package dorvira;

/**
 * An error found while parsing a formula, at the given span of its text.
 */
public class ParseException2 extends FormulaException {

    public ParseException2(String message, int start, int end) {
        super(message, start, end);
    }
}
