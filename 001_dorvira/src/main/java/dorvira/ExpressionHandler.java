package dorvira;

/**
 * Single-method callback that is handed a SyntaxTextPane to act on.
 */
public interface ExpressionHandler {

    void handle(SyntaxTextPane pane);
}
