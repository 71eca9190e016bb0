package dorvira;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * A subclass of JTable that adds capabilities for cell editing and header selection
 */
public class EditableTable extends JTable
{
    /**
     * When set, Enter in a text editor moves on to the next row.
     */
    boolean editing = false;
    int editRow;
    int editColumn;
    /**
     * Shared by all editors so that the membership checks in editCellAt can find it.
     */
    private ActionListener actionListener = new EditorActionListener(this);
    private FocusListener focusListener = new EditorFocusListener(this);

    public EditableTable()
    {
        super();
        // Typing into a cell hands keyboard focus to the editor.
        setSurrendersFocusOnKeystroke(true);
        init();
    }

    public EditableTable(boolean editing)
    {
        super();
        this.editing = editing;
        setSurrendersFocusOnKeystroke(true);
        init();
    }

    public EditableTable(TableModel model)
    {
        super(model);
        setSurrendersFocusOnKeystroke(true);
        init();
    }

    public EditableTable(TableModel model, boolean editing)
    {
        super(model);
        setSurrendersFocusOnKeystroke(true);
        init();
        // Set after init, unlike in the boolean-only constructor. Init does not read it.
        this.editing = editing;
    }

    /**
     * Adds row and column selection capabilities
     */
    private void init()
    {
        initListeners();
    }

    private void initListeners()
    {
        // enable table grid lines
        setShowGrid(true);

        // add mouse listener to header for column selection
        ColumnSelectionHandler columnSelectionHandler = new ColumnSelectionHandler(this);
        getTableHeader().addMouseListener(columnSelectionHandler);
        getTableHeader().addMouseMotionListener(columnSelectionHandler);

        // add a key listener that clears the selection when the Escape key is pressed
        addKeyListener(new EscapeKeyListener(this));
        // add a mouse listener for handling cell click events
        addMouseListener(new CellMousePressListener(this));
    }

    public boolean editCellAt(int rowIndex, int columnIndex, EventObject e)
    {
        boolean ret = super.editCellAt(rowIndex, columnIndex, e);

        Component editor = getEditorComponent();
        if (editor != null && editor instanceof JTextComponent)
        {
            // The editor component can be reused across edits, so each listener is added only
            // once.
            FocusListener[] listeners = editor.getFocusListeners();
            boolean found = false;
            for (FocusListener l : listeners)
                if (focusListener.equals(l))
                    found = true;
            if (!found)
               ((JTextComponent)editor).addFocusListener(focusListener);

            DefaultCaret caret = new DefaultCaret();
            // The caret blinks every 500 ms. selectAll makes typing replace the old text.
            caret.setBlinkRate(500);
            ((JTextComponent)editor).setCaret(caret);
            ((JTextComponent)editor).selectAll();
            // EditorActionListener reads these to move on after Enter.
            editRow = rowIndex;
            editColumn = columnIndex;

            if (editor instanceof JTextField)
            {
                ActionListener[] listenerArr = ((JTextField)editor).getActionListeners();
                boolean isMember = false;
                for (ActionListener l : listenerArr)
                    if (actionListener.equals(l))
                        isMember = true;
                if (!isMember)
                    ((JTextField)editor).addActionListener(actionListener);
            }
        }

        return ret;
    }

    /**
     * Runs only the action bound to the key, if there is one, and never falls back to JTable's key
     * handling.
     */
    private boolean processBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        InputMap map = getInputMap(condition);
        ActionMap am = getActionMap();

        if(map != null && am != null && isEnabled()) {
            Object binding = map.get(ks);
            Action action = (binding == null) ? null : am.get(binding);
            if (action != null) {
                return SwingUtilities.notifyAction(action, ks, e, this, e.getModifiers());
            }
        }
        return false;
    }

    /**
     * Keys with modifiers other than Shift, action keys and Escape go straight to the
     * action bindings, so they do not start cell editing.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if((e.getModifiers() == 0 || e.getModifiers() == InputEvent.SHIFT_DOWN_MASK || e.getModifiers() == InputEvent.SHIFT_MASK) &&
                !e.isActionKey() && e.getKeyCode() != KeyEvent.VK_ESCAPE)
            return super.processKeyBinding(ks, e, condition, pressed);
        else
            return processBinding(ks, e, condition, pressed);
    }

    /**
     * Schedules a selection to the given cell
     */
    void scheduleCellSelection(int row, int column) {
        // Deferred so that it runs after the current event has been handled.
        SwingUtilities.invokeLater(new DelayedSelectionTask(this, row, column));
    }

    /**
     * Scrolls the table so that the given cell is visible
     */
    public void scrollToCell(int row, int column) {
        scrollRectToVisible(getCellRect(row, column, true));
    }

    /**
     * Converts a point in the table header to a column that is under the
     * point, or -1 if the point is not over any column
     *
     * @param p The point to be converted
     * @return The column index, or -1 if no column is found
     */
    public int columnAtHeaderPoint(Point p)
    {
        int colIndex = getTableHeader().columnAtPoint(p);
        if (colIndex >= 0) {
            Rectangle headerRect = getTableHeader().getHeaderRect(colIndex);
            // A press within 4 pixels of either edge counts as the column border. E.g. a header at
            // x 100 with width 80 gives -1 for x 100–103 and 177–179.
            final int SEPARATOR_SIZE = 4;
            if (p.x - headerRect.x < SEPARATOR_SIZE ||
                    headerRect.x + headerRect.width - p.x < SEPARATOR_SIZE)
                return -1;
        }

        return colIndex;
    }
}
