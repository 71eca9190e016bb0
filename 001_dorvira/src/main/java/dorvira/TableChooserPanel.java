package dorvira;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Implements a {@link Table} or {@link DataColumn} selector panel with a separate selection dialog box.
 */
public class TableChooserPanel extends JPanel {
    /** The current application context */
    private final AppContext context;

    /** Whether this panel should display columns; if not, it should choose tables */
    private final boolean chooseColumn;

    /** Node selected in the dialog when nothing is selected yet, or null */
    private Folder filter = null;

    /** The table currently selected */
    private Table selectedTable;

    /** The column currently selected */
    private DataColumn selectedColumn;

    /** Field that shows the path */
    private JTextField pathField = new JTextField(25);

    /** The button that opens the chooser dialog */
    private JButton browseButton = new JButton("...");

    /** The chooser dialog */
    private ColumnTableDialog chooserDialog = null;

    /** The list of listeners to notify when a new column or table is selected */
    private List selectionListeners = new ArrayList();

    /**
     * Creates the table chooser panel.
     *
     * @param context current application context
     * @param chooseColumn whether to show panel for choosing columns or tables (true for columns)
     */
    public TableChooserPanel(AppContext context, boolean chooseColumn) {
        this.context = context;
        this.chooseColumn = chooseColumn;

        // Show the field as un-editable
        pathField.setEditable(false);
        // Caps the height at the preferred height so the horizontal BoxLayout does not stretch the
        // field vertically; the width may still grow.
        pathField.setMaximumSize(new Dimension(pathField.getMaximumSize().width, pathField.getPreferredSize().height));
        browseButton.setToolTipText("Select " + (chooseColumn ? "column" : "table"));

        // Layout the panel
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(pathField);
        add(Box.createHorizontalStrut(5));
        add(browseButton);

        // Open the dialog on any action
        browseButton.addActionListener(new ChooserButtonListener(this));
    }

    /**
     * Opens the chooser dialog and allows for selecting the column or table.
     */
    public void openChooser() {
        // Create the chooser dialog if it is null
        if (chooserDialog == null)
            chooserDialog = new ColumnTableDialog(context, SwingUtilities.getWindowAncestor(this), chooseColumn, selectedTable, selectedColumn);

        // Restore current column or table selected
        if (chooseColumn) {
            // The dialog is built once and reused. Its constructor gets the selection at first
            // opening, and later openings restore it here, falling back to the filter node when
            // nothing of the chosen kind is selected.
            if (selectedColumn != null)
                chooserDialog.setColumn(selectedColumn);
            else
                chooserDialog.selectNode(filter);
        } else {
            if (selectedTable != null)
                chooserDialog.setTable(selectedTable);
            else
                chooserDialog.selectNode(filter);
        }

        // Display the chooser dialog
        chooserDialog.setVisible(true);

        // Apply the selection we made
        if (chooseColumn) {
            // Reading the result right after setVisible relies on the dialog being modal. A null
            // result keeps the current selection and notifies no one; choosing the same item again
            // still fires.
            if (chooserDialog.getColumn() != null) {
                setSelectedColumn(chooserDialog.getColumn());
                fireSelected();
            }
        } else {
            if (chooserDialog.getTable() != null) {
                setSelectedTable(chooserDialog.getTable());
                fireSelected();
            }
        }
    }

    /**
     * Returns the currently selected table.
     */
    public Table getSelectedTable() {
        return selectedTable;
    }

    /**
     * Sets the current table selection.
     *
     * @param selectedTable the table to select
     */
    public void setSelectedTable(Table selectedTable) {
        this.selectedTable = selectedTable;
        updateText();
    }

    /**
     * Returns the currently selected column.
     */
    public DataColumn getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * Sets the current column selection.
     *
     * @param selectedColumn the column to select
     */
    public void setSelectedColumn(DataColumn selectedColumn) {
        // Select the table of the column, or clear the table selection
        if (selectedColumn != null)
            setSelectedTable(selectedColumn.getTable());
        else
            setSelectedTable((Table) null);

        // Set the column and update the path text
        this.selectedColumn = selectedColumn;
        // The column is assigned after setSelectedTable, whose updateText still saw the old
        // column, so the text is refreshed again. The table always comes from the column, and null
        // clears both.
        updateText();
    }


    /**
     * Sets the node to select in the dialog when nothing is selected.
     *
     * @param filter the node to set; may be null.
     */
    public void setFilter(Folder filter) {
        // Used only when the chooser opens with no current selection of the chosen kind.
        this.filter = filter;
    }

    /**
     * Sets the enabled state of the text field and the button.
     */
    public void setEnabled(boolean enabled) {
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    /**
     * Updates the table/column path text shown.
     */
    private void updateText() {
        // Compute the path to display
        String path = "<none>";
        if (chooseColumn) {
            if (selectedColumn != null) // Computation | Table | Column
                path = selectedColumn.getTable().getFolder().getDisplayName() + " | " + selectedColumn.getTable().getDisplayName() + " | " + TableView.columnFullLabel(selectedColumn);
        } else {
            if (selectedTable != null) // Table
                path = selectedTable.getDisplayName();
        } // if

        // Display the path
        pathField.setText(path);
        // Caret at 0 keeps the start of a long path visible in the 25-column field.
        pathField.setCaretPosition(0);
    }

    /**
     * Fires notification for the selection.
     */
    private void fireSelected() {
        // Every notification uses id 0 and an empty command; listeners read the new selection from
        // the getters.
        ActionEvent event = new ActionEvent(this, 0, "");

        // Notify all the listeners
        Iterator iterator = selectionListeners.iterator();

        while (iterator.hasNext()) {
            ActionListener listener = (ActionListener) iterator.next();

            listener.actionPerformed(event);
        } // while

    }

    /**
     * Adds a selection listener.
     *
     * @param listener the listener to notify when a new column or table is selected
     */
    public void addSelectionListener(ActionListener listener) {
        // No removal is offered, so listeners stay registered for the panel's lifetime.
        selectionListeners.add(listener);
    }

    /**
     * Disposes chooser dialog if it was shown.
     */
    public void disposeDialog() {
        // Does nothing if the chooser was never opened.
        if (chooserDialog != null)
            chooserDialog.dispose();
    }
}
