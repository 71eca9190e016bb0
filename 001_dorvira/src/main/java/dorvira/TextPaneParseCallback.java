package dorvira;

/**
 * Handles syntax highlight update events.
 */
class TextPaneParseCallback implements ExpressionHandler  {
    final SyntaxTextPane pane;

    TextPaneParseCallback(SyntaxTextPane pane) {
        this.pane = pane;
    }

    /**
     * Handles update of the text pane.
     */
    public void handle(SyntaxTextPane sender) {
        // Ignores the sender and always parses the pane given at construction.
        pane.parse();
    }
}
