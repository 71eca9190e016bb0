/*
 * Builds a Swing calculator panel with an input field at the bottom, a result history pane above
 * it, a red error line and a ▼ label that opens a popup menu. Pressing Enter runs submitInput,
 * which handles the clr/clear/undef commands itself or hands the text to evaluate. evaluate parses
 * it with every comma turned into a dot, evaluates the last formula with built-ins and stored
 * variables defined, and appends "input = result" to the history. Stored variables live in two
 * index-aligned lists; the first assignment swaps the history view for a split pane that also
 * shows them. The raw last value is kept for ans/Ans.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Panel part of Mathematical Expression Calculator
 */
@SuppressWarnings( "unchecked" )
public class CalculatorPanel extends JPanel
{
    /**
     * Always holds exactly one child: historyScroll alone, or splitPane with historyScroll on its
     * left, as chosen by setHistoryVisible.
     */
    private JPanel contentPanel = new JPanel( new BorderLayout() );
    private JSplitPane splitPane;
    private JScrollPane historyScroll;
    /**
     * Null until showCalculatorWindow first builds the dialog; setOwner sets it back to null and
     * rebuilds it.
     */
    FunctionsDialog calculatorWindow = null;
    SyntaxTextPane inputField = new SyntaxTextPane();
    private SyntaxTextPane historyArea = new SyntaxTextPane();
    private SyntaxTextPane variablesArea = new SyntaxTextPane();
    JLabel menuButton = new JLabel( " \u25bc " );
    JTextField errorField = new JTextField();
    JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem aboutItem = new JMenuItem( "About..." );
    private JMenuItem homepageItem = new JMenuItem( "DorviRa Homepage" );
    private JMenuItem helpItem = new JMenuItem( "Help on Functions..." );
    private JMenuItem clearItem = new JMenuItem( "Clear Results" );
    private JMenuItem unsetItem = new JMenuItem( "Unset Variables" );
    private JMenuItem closeItem = new JMenuItem( "Close" );
    /**
     * Accepted inputs in entry order, capped at 32 by evaluate. historyIndex is set back to -1
     * after each accepted input; stepping through the list is left to the history actions, which
     * receive this panel.
     */
    ArrayList history = new ArrayList( 10 );
    int historyIndex = -1;
    BufferedImage icon = null;
    Window owner = null;

    /**
     * Parallel lists: the value at index i belongs to the name at index i. setVariable, resetState
     * and defineBuiltins all rely on both lists changing together.
     */
    private ArrayList variableNames = new ArrayList();
    private ArrayList variableValues = new ArrayList();
    /**
     * lastResult is the formatted text of the last shown result. lastValue is the raw double, NaN
     * until the first evaluation, and is what ans and Ans stand for.
     */
    String lastResult = "";
    private double lastValue = Double.NaN;
    Point lastPoint = null;
    Dimension lastSize = null;

    public CalculatorPanel( boolean showAboutMenu )
    {
        // initialize window
        if ( showAboutMenu )
        {
            // The About and homepage items, and their separator, are added only when showAboutMenu
            // is true.
            popupMenu.add( aboutItem );
            popupMenu.add( homepageItem );
            popupMenu.addSeparator();
        }

        popupMenu.add( helpItem );
        popupMenu.addSeparator();
        popupMenu.add( unsetItem );
        popupMenu.add( clearItem );
        popupMenu.setInvoker( menuButton );

        // On macOS the label gets two extra trailing spaces. The tooltip also names the keys as
        // Return and ⌘ Up instead of Enter and Ctrl+Up.
        boolean macOS = System.getProperty( "os.name" ).toLowerCase().contains( "mac" );
        if ( macOS )
        {
            menuButton.setText( menuButton.getText() + "  " );
        }

        // The three panes are put in comma-decimal mode. evaluate for its part turns every comma
        // in the input into a dot before parsing.
        inputField.setCommaDecimal( true );
        historyArea.setCommaDecimal( true );
        variablesArea.setCommaDecimal( true );
        // The history and variables panes are read-only but show a text cursor and allow dragging,
        // so results can be selected and dragged out.
        historyArea.setFont( inputField.getFont() );
        historyArea.setEditable( false );
        historyArea.setDragEnabled( true );
        historyArea.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
        variablesArea.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
        variablesArea.setFont( inputField.getFont() );
        variablesArea.setEditable( false );
        variablesArea.setDragEnabled( true );
        
        inputField.setDragEnabled( true );
        inputField.setToolTipText( "<html><b>Enter expression here and press " + ( macOS ? "Return" : "Enter" ) + ":</b><br>" +
                "- Type '(12+4)*sin(pi/2)' to get the result<br>" +
                "- Type 'a=5' to set variable 'a' to 5<br>" +
                "- Use Up/Down keys to recall previous expressions<br>" + 
                "- Use 'ans' variable or " + ( macOS ? "\u2318 Up" : "Ctrl+Up" ) + " to insert last result" );
        variablesArea.setToolTipText( "Variables" );

        errorField.setEditable( false );
        errorField.setFocusable( false );
        errorField.setForeground( Color.red );
        errorField.setOpaque( false );
        errorField.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
        // The maximum width is 1000 and the height is the preferred height, so the error line
        // stays one row tall.
        errorField.setMaximumSize( new Dimension( 1000, errorField.getPreferredSize().height ) );

        // set up actions
        InputMap inputMap = inputField.getInputMap( JComponent.WHEN_FOCUSED );
        ActionMap actionMap = inputField.getActionMap();
        Action calculateAction = new CalculateAction( this, "Calculate" );
        Action historyUpAction = new HistoryUpAction( this, "Prev" );
        Action historyDownAction = new HistoryDownAction( this, "Next" );
        Action insertLastAction = new InsertTextAction( this, "Last" );

        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), calculateAction.getValue( Action.NAME ) );
        actionMap.put( calculateAction.getValue( Action.NAME ), calculateAction );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ), historyUpAction.getValue( Action.NAME ) );
        actionMap.put( historyUpAction.getValue( Action.NAME ), historyUpAction );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, 0 ), historyDownAction.getValue( Action.NAME ) );
        actionMap.put( historyDownAction.getValue( Action.NAME ), historyDownAction );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ), insertLastAction.getValue( Action.NAME ) );
        actionMap.put( insertLastAction.getValue( Action.NAME ), insertLastAction );
        inputField.addKeyListener( new KeyClearListener( this ) );

        // Every menu and mouse listener gets this panel and calls back into its package-visible
        // methods and fields.
        menuButton.addMouseListener( new PopupMouseAdapter( this ) );
        closeItem.addActionListener( new ExitAction( this ) );
        aboutItem.addActionListener( new ShowAboutAction( this ) );
        homepageItem.addActionListener( new OpenWebsiteAction( this ) );
        helpItem.addActionListener( new ShowCalculatorWindowAction( this ) );
        clearItem.addActionListener( new ClearOutputAction( this ) );
        unsetItem.addActionListener( new ResetStateAction( this ) );

        // The border adds a 3-pixel gap above the field, then a gray line with 2 pixels of inner
        // padding.
        inputField.setBorder( new CompoundBorder( new EmptyBorder( 3, 0, 0, 0 ),
                new CompoundBorder( new LineBorder( Color.gray ), new EmptyBorder( 2, 2, 2, 2 ) ) ) );

        historyScroll = new JScrollPane( historyArea );
        JPanel variablesPanel = new JPanel( new BorderLayout() );
        variablesPanel.add( variablesArea, BorderLayout.CENTER );
        JScrollPane variablesScroll = new JScrollPane( variablesPanel );
        // The split pane is built here but stays detached until setHistoryVisible(true) puts it
        // into contentPanel.
        splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, historyScroll, variablesScroll );
        splitPane.setOneTouchExpandable( false );
        splitPane.setContinuousLayout( true );
        // A resize weight of 1.0 gives all extra width to the history side, so the variables pane
        // keeps its width when the panel is resized.
        splitPane.setResizeWeight( 1.0d );
        menuButton.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        menuButton.setToolTipText( "Click here to open menu" );
        // The panel starts with the history pane alone, because no variable exists yet.
        setHistoryVisible( false );

        // externalPanel stacks the swappable content above the input field. bottomPanel puts the
        // error line beside the menu label, below everything else.
        JPanel bottomPanel = new JPanel( new BorderLayout() );
        JPanel externalPanel = new JPanel( new BorderLayout() );
        externalPanel.add( contentPanel, BorderLayout.CENTER );
        externalPanel.add( inputField, BorderLayout.SOUTH );

        bottomPanel.add( menuButton, BorderLayout.EAST );
        bottomPanel.add( errorField, BorderLayout.CENTER );

        setBorder( BorderFactory.createEmptyBorder( 3, 3, 0, 3 ) );
        setLayout( new BorderLayout() );
        add( externalPanel, BorderLayout.CENTER );
        add( bottomPanel, BorderLayout.SOUTH );
    }

    /**
     * Clears both variable lists together, which keeps them aligned. It then blanks the variables
     * pane and returns to the history-only view. submitInput calls it for "undef".
     */
    final void resetState()
    {
        variableNames.clear();
        variableValues.clear();
        refreshVariables();
        setHistoryVisible( false );
    }

    final void clearOutput()
    {
        // Clears only the displayed history text. The recall list, the stored variables and ans
        // are left unchanged.
        historyArea.setText( "" );
    }

    private void setHistoryVisible( boolean visible )
    {
        // Removes whatever child is currently shown. The add calls below then place the chosen
        // view in the BorderLayout centre.
        contentPanel.removeAll();
        if ( visible )
        {
            contentPanel.add( splitPane );
            // historyScroll is set as the left component again because adding it straight to
            // contentPanel in the hidden case takes it out of the split pane; a Swing component
            // has only one parent.
            splitPane.setLeftComponent( historyScroll );
            // The panel is validated before the divider is placed so that getWidth is current. For
            // example, a width of 500 puts the divider at 400, which leaves about 100 pixels for
            // the variables pane.
            contentPanel.validate();
            splitPane.setDividerLocation( splitPane.getWidth() - 100 );
        }
        else
        {
            contentPanel.add( historyScroll );
        }
        contentPanel.validate();
        contentPanel.repaint();
    }

    /**
     * Give focus to the input field
     */
    public void focusInput()
    {
        inputField.requestFocusInWindow();
    }

    /**
     * Provide program icon
     * @param icon icon image
     */
    public void setIcon( BufferedImage icon )
    {
        this.icon = icon;
    }

    /**
     * Set owner for all message boxes
     * @param owner parent window
     */
    public void setOwner( Window owner )
    {
        // If the functions dialog is open, it is disposed and its reference set to null.
        // showCalculatorWindow then builds a new dialog instead of just bringing the old one to
        // the front.
        this.owner = owner;
        if ( calculatorWindow != null )
        {
            calculatorWindow.setVisible( false );
            calculatorWindow.dispose();
            calculatorWindow = null;
            showCalculatorWindow();
        }
    }

    /**
     * Calculate formula based on input
     */
    final void submitInput()
    {
        // The input is trimmed, and the commands are matched case-insensitively. "clr" or "clear"
        // clears the history text, and "undef" drops all variables. Both clear the input and add
        // nothing to the recall list.
        String value = inputField.getText().trim();
        String lower = value.toLowerCase();

        if ( "clr".equals( lower ) || "clear".equals( lower ) )
        {
            clearOutput();
            inputField.setText( "" );
        }
        else if ( "undef".equals( lower ) )
        {
            resetState();
            inputField.setText( "" );
        }
        else
        {
            evaluate( value );
        }
    }

    private void evaluate( String value )
    {
        // Empty input is ignored. Input that parses to no formulas also returns early, leaving the
        // text in place.
        if ( value.length() > 0 )
        {
            try
            {
                // The previous error highlight and message are cleared first, so a successful
                // evaluation leaves no stale error behind.
                inputField.clearErrorHighlight();
                errorField.setText( "" );
                ArrayList formulaList = Formula.parseFormulas( value.replace( ',', '.' ) );
                if ( formulaList.isEmpty() )
                {
                    return;
                }
                // Only the last formula is evaluated. Any formulas before it are treated as
                // assignment targets for its result.
                Formula formula = (Formula)formulaList.get( formulaList.size() - 1 );
                // Built-ins are defined before evaluation, so ans inside this input refers to the
                // previous result.
                defineBuiltins( formula );
                double result = formula.evaluate();
                // lastValue is stored before the NaN and variable-name checks below. ans therefore
                // takes this value even when one of those checks then returns early.
                lastValue = result;
                String resultValue;
                if ( Double.isNaN( result ) )
                {
                    resultValue = "NaN";
                    // A NaN result with a located token highlights that token, shows "Argument is
                    // out of range", and returns without touching the history. A NaN with no
                    // located token falls through and is shown as "NaN".
                    Token token = formula.getNanToken();
                    if ( token != null )
                    {
                        int start = token.getStart();
                        int end = token.getEnd();
                        if ( start >= 0 && end >= 0 )
                        {
                            // The token end is treated as inclusive, so end + 1 is passed. A token
                            // spanning indices 4 to 6 highlights 4 up to 7.
                            inputField.highlightError( start, end + 1 );
                        }
                        errorField.setText( "Argument is out of range" );
                        return;
                    }
                }
                else
                {
                    resultValue = formatValue( result );
                }

                lastResult = resultValue;
                // set variable directly in variablesArea if necessary
                if ( formulaList.size() != 1 )
                {
                    // not the only formula - possibly a variable defined?
                    for ( int i = 0; i < formulaList.size() - 1; i++ )
                    {
                        Formula f = (Formula)formulaList.get( i );
                        ArrayList names = f.getVariableNames();
                        // A target is accepted only if it uses exactly one variable name, consists
                        // of exactly one token, and is not ans or Ans. For example, with a parsed
                        // list of [a, 2*3], a becomes 6. The first target that fails is
                        // highlighted and stops evaluation, but targets before it have already
                        // been set.
                        if ( names.size() != 1 || f.getTokenCount() != 1 || "ans".equals( names.get( 0 ) ) || "Ans".equals( names.get( 0 ) ) )
                        {
                            int start = f.getStartPos();
                            int end = f.getEndPos();
                            if ( start >= 0 && end >= 0 )
                            {
                                inputField.highlightError( start, end + 1 );
                            }
                            errorField.setText( "Invalid variable name" );
                            return;
                        }
                        else
                        {
                            setVariable( (String)names.get( 0 ), result );
                        }
                    }
                    // If the final formula is itself a lone variable, nothing is appended to the
                    // history; only the variables pane changes. A single-formula input is always
                    // appended.
                    if ( !formula.isSingleVariable() )
                    {
                        appendOutput( value + " = " + resultValue );
                    }
                }
                else
                {
                    appendOutput( value + " = " + resultValue );
                }
                history.add( value );
                // The list is capped at 32 entries by dropping the oldest, so the 33rd input
                // removes the first one.
                if ( history.size() > 32 )
                {
                    history.remove( 0 );
                }
                inputField.setText( "" );
                historyIndex = -1;
            }
            catch ( FormulaException ex )
            {
                // On a parse or evaluation error the input text is left in place so it can be
                // corrected.
                showError( ex );
            }
        }
    }

    private void defineBuiltins( Formula formula )
    {
        // help and Help are fixed at 42, and ans and Ans carry the last value. The stored
        // variables are defined after these, in insertion order.
        formula.defineVariable( "help", 42.0d );
        formula.defineVariable( "Help", 42.0d );
        formula.defineVariable( "ans", lastValue );
        formula.defineVariable( "Ans", lastValue );

        for ( int i = 0; i < variableNames.size(); i++ )
        {
            formula.defineVariable( (String)variableNames.get( i ), ( (Double)variableValues.get( i ) ).doubleValue() );
        }
    }

    private void setVariable( String name, double value )
    {
        // The emptiness check runs before the add, so only the first variable switches to the
        // split view.
        if ( variableNames.isEmpty() )
        {
            setHistoryVisible( true );
        }
        int index = variableNames.indexOf( name );
        // An existing name keeps its position and only its value is replaced. A new name is
        // appended to both lists.
        if ( index >= 0 )
        {
            variableValues.set( index, value );
        }
        else
        {
            variableNames.add( name );
            variableValues.add( Double.valueOf( value ) );
        }
        refreshVariables();
    }

    private void refreshVariables()
    {
        // Builds one "name = value" line per variable in insertion order, with no trailing
        // newline. The caret is then set to 0 so the pane shows its top.
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < variableNames.size(); i++ )
        {
            if ( i > 0 )
            {
                sb.append( '\n' );
            }
            sb.append( (String)variableNames.get( i ) ).append( " = " ).append( formatValue( ( (Double)variableValues.get( i ) ).doubleValue() ) );
        }
        variablesArea.setText( sb.toString() );
        variablesArea.setCaretPosition( 0 );
    }

    private void appendOutput( String message )
    {
        // The whole text is rebuilt on every call, so each call copies the full history so far.
        historyArea.setText( historyArea.getText() + message + "\n" );
    }

    private String formatValue( double value )
    {
        // A new NumberFormats with precision 17 is made on every call. Both results and variable
        // values go through it.
        NumberFormats numberFormats = new NumberFormats();
        numberFormats.setPrecision( 17 );
        return numberFormats.format( value );
    }

    private void showError( FormulaException ex )
    {
        int start = ex.getStart();
        int end = ex.getEnd();
        // Positions below zero mean no location, so nothing is highlighted. end + 1 treats the
        // exception's end as inclusive, the same as the NaN case.
        if ( start >= 0 && end >= 0 )
        {
            // highlight error
            inputField.highlightError( start, end + 1 );
        }
        // The foreground is set to red again, and focus returns to the input so the user can edit
        // it.
        errorField.setForeground( Color.red );
        errorField.setText( ex.getMessage() );
        inputField.requestFocus();
    }

    /**
     * Show the functions dialog or bring it to front
     */
    final void showCalculatorWindow()
    {
        // The dialog is created once and gets a WindowCloseHandler bound to this panel. Later
        // calls only bring it to the front.
        if ( calculatorWindow == null )
        {
            calculatorWindow = new FunctionsDialog( this );
            calculatorWindow.addWindowListener( new WindowCloseHandler( this ) );
            calculatorWindow.setVisible( true );
        }
        else
        {
            calculatorWindow.toFront();
        }
    }

    /**
     * Show about box
     */
    public void showAbout()
    {
        // Shows a modal message box with the image passed to setIcon and a single Close button,
        // parented to the window given to setOwner.
        final JOptionPane pane = new JOptionPane( new JLabel( "<html><font size=+1><b>DorviRa Calculator 1.2</b></font><br>" +
                "a free tool from DorviRa graphing application<br>" +
                "<br>\u00a9 2010 John A. Sample<br>www.plotting-tool.example<br>support@plotting-tool.example" +
                "<br><br><font size=\"-2\">.exe version uses attached Launch4j wrapper<br>under the MIT license</font>" ),
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, new ImageIcon( icon ), new String[]{ "Close" }, "Close" );
        final JDialog dialog = pane.createDialog( owner, "About DorviRa Calculator" );
        // Because the dialog is modal, setVisible blocks until it is closed, and dispose then
        // releases it.
        dialog.setModal( true );
        dialog.setVisible( true );
        dialog.dispose();
    }
}
