package dorvira;

/**
 * An error in a formula's text. Carries the span of the text at fault as inclusive character
 * positions; both are -1 when the error has no position.
 */
public class FormulaException extends Exception {
    private final int start;
    private final int end;

    public FormulaException(String message, int start, int end) {
        super(message);
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getStartPos() {
        return start;
    }

    public int getEndPos() {
        return end;
    }
}
