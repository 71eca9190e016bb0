package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * This panel allows setting/changing the input column list of an item. One constructor takes
 * the table to pick columns from; the other uses the item's first table and restores the
 * item's current columns.
 */
public class ColumnSettingsPanel extends OptionPanel {
    private RecalculatingFunction item;
    private Table table;
    private List columnNames;
    private int[] columnIndexes;
    private List editors = new ArrayList();

    /** Whether each input gets its own column editor; otherwise one result is built per
     * column selected in the table view.
     */
    private boolean multiColumn;

    /**
     * Prepares the panel for editing the given item.
     * @param item the item to edit
     * @param referenceTable the table used to init the column list
     */
    public ColumnSettingsPanel(RecalculatingFunction item, Table referenceTable) {
        this(item, referenceTable, false);
    }

    private ColumnSettingsPanel(RecalculatingFunction item, Table referenceTable, boolean editing) {
        super(item);
        this.item = item;
        columnNames = item.getInputNames();
        table = referenceTable;
        columnIndexes = findSelectedColumns(referenceTable);

        // A single label is used only for exactly one input with no self column and at least one
        // column selected in the table view. That mode yields one result per selected column; with
        // columns 2 and 5 selected it gives two results.
        multiColumn = editing || getParameters().hasSelfColumn() || columnNames.size() != 1 || columnIndexes.length <= 0;
        buildUi();
    }

    public ColumnSettingsPanel(RecalculatingFunction item) {
        this(item, item.getFirstTable(), true);
        // Runs after buildUi, so the editors already exist.
        restoreSelections();
    }

    private void buildUi() {
        Box box = Box.createVerticalBox();
        setLayout(new BorderLayout());
        add(box, BorderLayout.CENTER);

        if (columnNames.isEmpty()) {
            // With no inputs the panel is inactive and buildResults returns one result with no
            // columns set.
            box.add(ComponentGroups.row(new Component[] {new JLabel("No input data")}));
            setActive(false);
        } else if (multiColumn) {
            addColumnEditors(box);
        } else {
            // The columns come from the table view selection, so there is nothing to edit here.
            box.add(ComponentGroups.row(new Component[] {new JLabel(getParameters().getExpression(
                    (String) columnNames.get(0)) + ":"), new JLabel("Selected columns")}));
            setActive(false);
        }
    }

    private void restoreSelections() {
        for (int i = 0; i < columnNames.size(); ++i) {
            ((CurveSelectorComboBox) editors.get(i)).selectItemData(
                    getParameters().getColumn((String) columnNames.get(i)));
        }
    }

    private void addColumnEditors(Box box) {
        for (int i = 0; i < columnNames.size(); ++i) {
            String type = (String) columnNames.get(i);
            CurveSelectorComboBox editor = new CurveSelectorComboBox(table, !getParameters().isInput(type));
            editors.add(editor);
            box.add(ComponentGroups.row(new Component[] {new JLabel(getParameters().getExpression(type) + ":"), editor}));
            box.add(Box.createVerticalStrut(3));
            // Editor i takes selected column i. With columns 2 and 4 selected and three inputs,
            // the third input gets column 5 if it exists; a non-input editor beyond the selection
            // gets none.
            if (columnIndexes.length > 0) {
                // Use the columns selected in the table view, in order
                if (i < columnIndexes.length) {
                    editor.selectItemData(table.getSeriesAt(columnIndexes[i]));
                } else if (item.isInput(type)) {
                    // Take the column after the last selected one
                    int last = columnIndexes[columnIndexes.length - 1];
                    // With no column after the last selected one, the editor keeps its default.
                    if (last < table.getSeriesCount() - 1)
                        editor.selectItemData(table.getSeriesAt(last + 1));
                } else {
                    editor.selectItemData(null);
                }
            }
            editor.addActionListener(new RowChangeListener(this));

            // Disable columns already put in the item
            for (String excluded : (List<String>) item.getColumnNames()) {
                editor.setItemEnabled(item.getColumn(excluded), false);
            }
        }
    }

    private static int[] findSelectedColumns(Table table) {
        // When the table isn't shown in a TableView, no columns count as selected.
        CurvePanel p = table.getHost().getOptions().findFrameFor(table);
        if (p instanceof TableView) return ((TableView) p).getSelectedColumnIndices();
        else return new int[0];
    }

    @Override
    public List buildResults() {
        List results = new ArrayList();

        if (multiColumn) {
            EvaluationContext table = createResult();
            for (int i = 0; i < columnNames.size(); ++i) {
                table.setColumn((String) columnNames.get(i), ((CurveSelectorComboBox) editors.get(i)).getSelectedItemData());
            }
            results.add(table);
        } else {
            // Each selected column gets its own result bound to the single input.
            for (int index : columnIndexes) {
                EvaluationContext table = createResult();
                table.setColumn((String) columnNames.get(0), this.table.getSeriesAt(index));
                results.add(table);
            }
        }

        return results;
    }
}
