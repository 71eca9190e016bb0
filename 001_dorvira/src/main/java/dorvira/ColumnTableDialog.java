/*
 * Modal picker for a table, or in column mode for a column, from the project's document tree. Tree
 * and list events go to separate listener classes, while setTable and setColumn update the fields,
 * the tree and the column list. OK hides the dialog only once the needed field is set. Cancel and
 * closing the window hide it and clear both fields, so after the modal setVisible call returns,
 * getTable or getColumn gives null for a cancelled choice. Window size and position are restored
 * and saved under a separate key for each mode.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeSelectionModel;

class ColumnTableDialog extends JDialog {
    private AppContext project;
    final boolean columnMode; // we either select column or table
    /**
     * The current choice, readable by the helper classes such as the renderer; null means nothing
     * is chosen.
     */
    Table table;
    DataColumn column;

    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");

    DocumentTree tree;
    /**
     * Must be initialized before list, which is built from it on the next line.
     */
    private SourceListModel listModel = new SourceListModel(this);
    JList list = new JList(listModel);

    /** Constructs a dialog for linking columns/tables in the project.
     * @param ownerFrame owner frame for modality
     * @param columnMode true if we're selecting columns, false for selecting tables
     * @param defaultTable optional table to show
     * @param selectedColumn optional column to show
     */
    ColumnTableDialog(AppContext project, Window ownerFrame, boolean columnMode, Table defaultTable,
                      DataColumn selectedColumn) {
        // Document modality blocks only windows of the owner's document while the dialog is open.
        super(ownerFrame, Dialog.ModalityType.DOCUMENT_MODAL);
        this.project = project;
        this.columnMode = columnMode;
        table = defaultTable;
        column = selectedColumn;
        setTitle(columnMode ? "Select Column" : "Select Table");
        initComponents();
        addWindowListener(new DialogCloseAdapter2(this));
        // Runs after the defaults are stored, so OK starts enabled when a given table or column
        // already satisfies the mode.
        updateOkEnabled();
        // Column mode gets a wider default size to fit the tree and the list side by side.
        if (columnMode) WindowLocationUtil.restoreWindow(this, "column_selector", new Dimension(500, 300));
        else WindowLocationUtil.restoreWindow(this, "table_selector", new Dimension(300, 300));
    }

    private void initComponents() {
        tree = new DocumentTree(project, false, 1, false);
        // Single selection, since the dialog resolves to one table.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        okButton.addActionListener(new OkListener3(this));
        cancelButton.addActionListener(new CancelListener4(this));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ColumnTableRenderer(this));
        list.addListSelectionListener(new CurveSelectionListener2(this));
        list.addMouseListener(new DoubleClickAdapter(this));
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.addMouseListener(new GuardedDoubleClickAdapter(this));

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(new EmptyBorder(5,5,5,5));
        // Only column mode shows the column list; in table mode the list exists but is not
        // displayed.
        if (columnMode) {
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                    new JScrollPane(tree), new JScrollPane(list));
            // Extra width is split evenly between the tree and the list.
            splitPane.setResizeWeight(0.5);
            centerPanel.add(splitPane, BorderLayout.CENTER);
        } else centerPanel.add(new JScrollPane(tree), BorderLayout.CENTER);

        Box buttonArea = Box.createHorizontalBox();
        buttonArea.add(Box.createHorizontalStrut(5));
        buttonArea.add(Box.createHorizontalGlue());
        buttonArea.add(okButton);
        buttonArea.add(Box.createHorizontalStrut(5));
        buttonArea.add(cancelButton);
        buttonArea.add(Box.createHorizontalStrut(5));

        Box bottom = Box.createVerticalBox();
        bottom.add(buttonArea);
        bottom.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
    }

    /**
     * Does nothing while the required choice is missing, so the dialog stays open.
     */
    final void onOk() {
        if (hasSelection()) setVisible(false);
    }

    /**
     * Clearing after hiding means a caller reading getTable or getColumn after the modal call sees
     * no choice.
     */
    final void onCancel() {
        setVisible(false);
        table = null;
        column = null;
    }

    public void selectNode(Folder node) {
        tree.revealNode(node);
    }

    /** Selects a table from the list */
    public void setTable(Table table) {
        // Reveals the table in the tree and, in column mode, reloads the list from it; neither
        // column nor the OK button is touched.
        this.table = table;
        tree.revealNode(table);
        if (columnMode) refreshList();
    }

    /** Selects a column from the list */
    public void setColumn(DataColumn column) {
        this.column = column;
        // A null column also clears the table and passes null to the list model.
        if (column == null) setTable((Table) null);
        else {
            setTable(column.getTable());
            // setTable has just reloaded the list from this table, so the column's index selects
            // its row.
            list.setSelectedIndex(column.getIndex());
        }
    }

    public Table getTable() {
        return table;
    }

    public DataColumn getColumn() {
        return column;
    }

    /** Refill the list with columns from the selected table */
    final void refreshList() {
        listModel.setSource(table);
    }

    final void updateOkEnabled() {
        okButton.setEnabled(hasSelection());
    }

    /** True if the user has selected the required column(s) for this dialog. */
    private boolean hasSelection() {
        // Column mode needs a column and table mode a table; the other field is ignored.
        return columnMode ? column != null : table != null;
    }

    @Override
    public void dispose() {
        tree.reloadModel();
        super.dispose();
    }
}
