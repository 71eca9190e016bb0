package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Implements the text pane that supports syntax coloring and application of styles.
 */
public class SyntaxTextPane extends JTextPane {
    /** Whether pane should apply style and syntax parsing every time */
    private boolean parsingEnabled = true;

    /** Holds the tag that highlights the bracket at the cursor */
    private Object matchOpenTag = null;

    /** Holds the tag that highlights the bracket matching the one at the cursor */
    private Object matchCloseTag = null;

    /** The painter that draws the matching brackets */
    private Highlighter.HighlightPainter matchPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);

    /** The painter that draws unmatched brackets */
    private Highlighter.HighlightPainter unmatchedPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(1.0f, 0.5f, 0.3f));

    /** Plain text style */
    public static final SimpleAttributeSet plainStyle = new SimpleAttributeSet();

    /** Bold text style */
    public static final SimpleAttributeSet boldStyle = new SimpleAttributeSet();

    /** Value highlight text style */
    public static final SimpleAttributeSet valueStyle = new SimpleAttributeSet();

    /** Variable highlight text style - x, y */
    public static final SimpleAttributeSet variableStyle = new SimpleAttributeSet();

    /** Keyword style */
    public static final SimpleAttributeSet keywordStyle = new SimpleAttributeSet();

    /** Syntax error highlight style */
    public static final SimpleAttributeSet errorStyle = new SimpleAttributeSet();

    // Initialize style attributes
    static {
        // Plain text style
        StyleConstants.setForeground(plainStyle, Color.black);
        StyleConstants.setBold(plainStyle, false);
        StyleConstants.setItalic(plainStyle, false);

        // Bold text style
        StyleConstants.setForeground(boldStyle, new Color(0, 0, 200));
        // Shares the blue of variableStyle; bold is what tells them apart.
        StyleConstants.setBold(boldStyle, true);

        // Variable highlight style
        StyleConstants.setForeground(variableStyle, new Color(0, 0, 200));

        // Value highlight style
        StyleConstants.setForeground(valueStyle, new Color(30, 150, 30));

        // Then colored keywords style
        StyleConstants.setForeground(keywordStyle, new Color(120, 20, 120));

        // Error style
        StyleConstants.setForeground(errorStyle, new Color(200, 0, 0));
    }

    /** The highlighted error highlight color */
    private static final Color errorHighlightColor = new Color(1.0f, 0.7f, 0.7f);

    /** Error highlight colour */
    private Highlighter.HighlightPainter errorPainter = new DefaultHighlighter.DefaultHighlightPainter(errorHighlightColor);

    /** The tag that highlights the error segment in the text pane */
    private Object errorTag = null;

    /** Whether to highlight 'x' and 'y' with the variable style */
    private boolean variablesHighlighted = false;

    /** Whether comma is treated as the decimal separator */
    private boolean commaDecimal = false;

    /** Listeners that are notified when the text is updated */
    private ArrayList updateListeners = new ArrayList();

    /** Listeners that are notified when the user presses Enter without modifiers */
    private ArrayList enterListeners = new ArrayList();

    /** The parse callback invoked when the text is set */
    ExpressionHandler parseCallback;

    /** Updates enabling flag*/
    boolean updatesEnabled = true;

    /** Creates the syntax text pane. */
    public SyntaxTextPane() {
        // Disable the Ctrl+H key binding
        getInputMap().put(KeyStroke.getKeyStroke("ctrl H"), "none");

        // Setup the font
        setFont(new Font("Monospaced", Font.PLAIN, 14));

        // Parse the text by default
        parseCallback = new TextPaneParseCallback(this);

        // Setup the popup menu
        TextComponentPopup.installPopupMenu(this, new UpdateActionListener(this));

        // Listen to all navigations
        addKeyListener(new KeyUpdateListener(this));
        addCaretListener(new CaretRefreshListener(this));
        addFocusListener(new FocusRefreshListener(this));
    }

    /**
     * Updates the brackets parenthesis matching highlight.
     */
    final void updateMatchHighlight() {
        // Remove current opening and closing parentheses highlight
        if (matchOpenTag != null)
            getHighlighter().removeHighlight(matchOpenTag);
        if (matchCloseTag != null)
            getHighlighter().removeHighlight(matchCloseTag);

        // Old highlights are removed before any early return, so empty text, a selection or lost
        // focus leaves no bracket mark.
        String text = getText();
        // The character before the caret is checked first, then the one after it. At caret 0 the
        // clamp makes these indices 0 and 1. Example: in "f(x)" with the caret at 2, index 1 holds
        // '(' and the match is index 3.
        Caret caret = getCaret();

        // Verify if there is something to highlight
        if (text.length() == 0 || caret.getDot() != caret.getMark())
            return;

        // Do not highlight anything if the pane is not in focus
        if (!hasFocus())
            return;

        // Where to look for unbalanced bracket
        int highlightStart, highlightEnd;

        // Find the open bracket that is before
        highlightStart = caret.getDot() - 1;

        // Go back to 0 if at start
        if (highlightStart < 0)
            highlightStart = 0;

        // Get the character before caret
        char beforeChar = text.charAt(highlightStart);

        // If there is no opening or closing bracket before the caret, verify if there is anything after
        if (!(beforeChar == '(' || beforeChar == ')')) {
            // Move the caret to the position after and re-pick the character
            if (highlightStart < text.length() - 1)
                beforeChar = text.charAt(++highlightStart);
        } // if

        // If there is no parenthesis on both sides the caret, just do not do anything
        if (!(beforeChar == '(' || beforeChar == ')'))
            return;

        // If there is any, then do a search
        int nestedCount = 0;
        // Stays -1 when no matching bracket is found, which selects the unmatched painter below.
        int scanChar = -1;
        // Scanning right, nestedCount counts inner '(' not yet closed, and a ')' at count 0 is the
        // match. Example: "(a(b))" from index 0 skips the inner pair and matches index 5.
        if (beforeChar == '(') {
            // How many opening(to the right) or closing(to the left) parentheses we examined
            for (int i = highlightStart + 1; i < text.length(); i++) {
                // If this is an opening bracket, just increment counter
                if (text.charAt(i) == '(')
                    nestedCount++;

                // If the brackets are closing then either this is matching or not
                else if (text.charAt(i) == ')') {
                    if (nestedCount == 0) {
                        scanChar = i;
                        break;
                    } // if
                    nestedCount--;
                } // else if
            } // for

        } else if (beforeChar == ')') {
            // Scanning left, each inner ')' drives nestedCount negative and its '(' brings it
            // back; a '(' at count 0 is the match. Example: "((a))" from index 4 matches index 0.
            for (int i = highlightStart - 1; i >= 0; i--) {
                // If this is an opening bracket, either this is matching or not
                if (text.charAt(i) == '(') {
                    // If this is a match, then quit
                    if (nestedCount == 0) {
                        scanChar = i;
                        break;
                    } // if
                    nestedCount++;
                } // else if

                    // If the brackets are closing, decrement counter
                else if (text.charAt(i) == ')') 
                    nestedCount--;
            } // for
        } // else if

        // Paint the matching parens
        try {
            // Highlight both as the matching parens are found
            if (scanChar >= 0) {
                matchOpenTag = getHighlighter().addHighlight(highlightStart, highlightStart + 1, matchPainter);
                matchCloseTag = getHighlighter().addHighlight(scanChar, scanChar + 1, matchPainter);
            } // if

            // Just highlight the bracket at the cursor if no match was found
            else {
                // Only the bracket at the caret is marked, in the unmatched color.
                matchOpenTag = getHighlighter().addHighlight(highlightStart, highlightStart + 1, unmatchedPainter);
            } // else
        } catch (BadLocationException e) {
        }
    }

    /**
     * Sets the text to display in the text field.
     */
    public void setText(String text) {
        super.setText(text);
        // Parses at once through the callback instead of scheduling, so it runs even when
        // updatesEnabled is false.
        parseCallback.handle(this);
    }

    /**
     * Sets the callback that handles the expression when it was changed.
     *
     * @param callback the callback that handles the text expression when it was updated
     */
    public void setParseCallback(ExpressionHandler callback) {
        parseCallback = callback;
        // A new callback triggers a deferred parse, which is skipped when updatesEnabled is false.
        scheduleParse();
    }

    /**
     * Highlights a region of the text pane.
     */
    public void highlightError(int start, int end) {
        try {
            // Clear the previously highlighted error
            clearErrorHighlight();
            // The old highlight is cleared first, so offsets outside the document leave no error
            // highlight at all.
            errorTag = getHighlighter().addHighlight(start, end, errorPainter);
        } catch (BadLocationException e) {
        }
    }

    /**
     * Clears the error highlighted segment in the text pane.
     */
    public void clearErrorHighlight() {
        if (errorTag != null)
            getHighlighter().removeHighlight(errorTag);
    }

    /**
     * Reschedules parse of the expression.
     */
    final void scheduleParse() {
        // invokeLater runs the parse after the events already queued; nothing is scheduled while
        // updatesEnabled is false.
        if (updatesEnabled)
            SwingUtilities.invokeLater(new ReentrantUpdateTask(this));
    }

    /**
     * Clears all styles form the document.
     */
    public void clearStyles() {
        DefaultStyledDocument document = (DefaultStyledDocument) getDocument();
        // Replace is true, so every attribute in the text is reset to plain, not merged.
        document.setCharacterAttributes(0, getText().length(), plainStyle, true);
    }

    /**
     * Applies an arbitrary style to a part of the text.
     *
     * @param style the style to use
     * @param start the style start
     * @param end   the style end
     */
    public void applyStyle(AttributeSet style, int start, int end) {
        DefaultStyledDocument document = (DefaultStyledDocument) getDocument();
        // end is inclusive: start 2 and end 4 style 3 characters.
        document.setCharacterAttributes(start, (end - start) + 1, style, true);
    }

    /**
     * Parses the text for syntax highlights.
     */
    final void parse() {
        // Get the source and remove carriage return which should not theoretically be there
        String source = getText().replace("\r", "");
        // Swapping ',' for '.' keeps the length, so token offsets still match document positions.
        if (commaDecimal)
            source = source.replace(',', '.');
        Formula compiledSegment = new Formula(source);

        // Tokenize the segment and add it to the segment model
        ArrayList tokens = new ArrayList();

        // Clear the styles first
        clearStyles();

        // Stop when not parsing enabled
        if (!parsingEnabled)
            return;

        // Tokenize the formula
        try {
            // On a parse error the error range is styled, and the loop below still styles whatever
            // tokens the list holds.
            compiledSegment.tokenize(tokens);
        } catch (ParseException2 ex) {
            // Get the error extents
            int errorStart = ex.getStart();
            int errorEnd = ex.getEnd();

            // A negative start or end carries no location, so nothing is marked. The end is
            // inclusive, as in applyStyle.
            if (errorStart >= 0 && errorEnd >= 0) {
                // Apply syntax error style
                DefaultStyledDocument document = (DefaultStyledDocument) getDocument();
                // Token styles applied afterwards replace this style where they overlap.
                document.setCharacterAttributes(errorStart, (errorEnd - errorStart) + 1, errorStyle, true);
            }
        }

        // Get the length to make sure we do not go out of the document
        int documentLength = getDocument().getLength();

        // Go through the token list and apply styles
        Iterator iterator = tokens.iterator();
        while (iterator.hasNext()) {
            Token token = (Token) iterator.next();
            AttributeSet attributeSet = null;

            // Determine the syntax highlight by the token type
            int start = token.getStart();
            // Tokens with negative or reversed offsets, or lying past the document end, are
            // skipped.
            int end = token.getEnd();

            // Do not apply style when something is out of the document boundaries
            if (start < 0 || end < 0 || start >= documentLength || end > documentLength || end < start)
                continue;

            // Determine what style we should use
            switch (token.type) {
                // Type 1 takes the keyword style, 2 the value or variable style, and 4 bold; other
                // types keep the plain style set by clearStyles.
                case 1:
                    attributeSet = keywordStyle;
                    break;

                case 2:
                    // Only the exact names x and y, and only while variable highlighting is on.
                    if (variablesHighlighted && ("x".equals(token.stringValue) || "y".equals(token.stringValue)))
                        attributeSet = variableStyle;

                    else
                        attributeSet = valueStyle;
                    break;

                case 4:
                    attributeSet = boldStyle;
                    break;
            } // switch

            // Apply the selected style to the region in text
            if (attributeSet != null) {
                DefaultStyledDocument document = (DefaultStyledDocument) getDocument();
                document.setCharacterAttributes(start, (end - start) + 1, attributeSet, true);
            }
        } // while
    }

    /**
     * Sets the color of the highlight drawn in the document.
     */
    public void setErrorHighlightColor(Color color) {
        // Affects highlights added later; a highlight already shown keeps its painter.
        errorPainter = new DefaultHighlighter.DefaultHighlightPainter(color);
    }

    /**
     * Pass true to highlight x and y with the variable style.
     */
    public void setVariablesHighlighted(boolean highlight) {
        // Takes effect on the next parse; no reparse is triggered here.
        variablesHighlighted = highlight;
    }

    /**
     * Pass true to treat comma as the decimal separator.
     */
    public void setCommaDecimal(boolean decimal) {
        // Takes effect on the next parse; the current styling is not redone.
        commaDecimal = decimal;
    }

    /**
     * Adds new listener to the list of update listeners.
     */
    public void addUpdateListener(ActionListener listener) {
        // No removal is offered, so listeners stay for the pane's lifetime.
        updateListeners.add(listener);
    }

    /**
     * Fires update to listeners.
     */
    final void fireUpdate() {
        Iterator iterator = updateListeners.iterator();

        while (iterator.hasNext()) {
            ActionListener listener = (ActionListener) iterator.next();

            // Each listener gets its own event with the command "Updated".
            listener.actionPerformed(new ActionEvent(this, 0, "Updated"));
        } // while
    }

    /**
     * Adds an Enter key listener that is notified when user presses Enter key without modifiers.
     */
    public void addEnterListener(ActionListener listener) {
        // The Enter binding is installed once, with the first listener; later ones only join the
        // list.
        if (enterListeners.isEmpty()) {
            InputMap inputMap = getInputMap(WHEN_FOCUSED);
            ActionMap actionMap = getActionMap();

            // Define the 'Enter:Action' action
            Action action = new DelegatingAction(this, "Update");

            // Register the actions
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action.getValue(Action.NAME));
            // Both maps use the action's name as key, so the key stroke resolves to this action.
            // Only Enter without modifiers is bound, and its entry in the pane's own input map
            // takes precedence over the inherited Enter binding.
            actionMap.put(action.getValue(Action.NAME), action);
        } // if

        // Add the listener
        enterListeners.add(listener);
    }

    /**
     * Fires enter key action.
     */
    final void fireEnter() {
        Iterator iterator = enterListeners.iterator();

        while (iterator.hasNext()) {
            ActionListener listener = (ActionListener) iterator.next();

            // Enter listeners receive the same "Updated" command as update listeners.
            listener.actionPerformed(new ActionEvent(this, 0, "Updated"));
        } // while
    }

}
