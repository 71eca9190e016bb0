/*
 * Shows interval statistics from a CurveList in an editable Swing table, and ResultsTableModel
 * reads each row straight from this panel's results and columnNames fields. The panel registers
 * itself as a change listener on its CurveList and as a format listener on the shared
 * NumberFormats. A data change reloads all rows, while refresh only repaints the table. setResults
 * moves the change registration to the new list, and detach drops both registrations and must be
 * called when the panel is discarded.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * ResultPanel object displays a table with interval computation results.
 *
 */
public class ResultsPanel extends JPanel
        implements Refreshable2, ChangeListener2 {

    AppContext presenter;
    CurveList results;
    private JTable table = new EditableTable(true);
    private ResultsTableModel tableModel;
    /**
     * Set to twelve headers in the constructor; the model takes its length as the column count and
     * treats indices 2, 3 and 11 as Integer columns.
     */
    String[] columnNames;

    /**
     * Creates new ResultsPanel object.
     *
     * @param presenter Main window of the program.
     * @param results Source of data and results for presentation in this
     * object. Results can be changed when needed (setResults(CurveList)).
     */
    public ResultsPanel(AppContext presenter, CurveList results) {
        super(new BorderLayout());
        this.presenter = presenter;

        columnNames = new String[]{"From", "To", "First Row", "Last Row", "Integral", "X Mean", "Variance", "Std. Dev.",
            "Skewness", "Kurtosis", "Y Sum", "Points"};

        this.results = results;
        results.addChangeListener(this);

        // The model holds this panel, not copies of its data, so it always reads the current
        // results and column names.
        tableModel = new ResultsTableModel(this);
        table.setModel(tableModel);
        table.setGridColor(TableView.GRID_COLOR);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        table.getTableHeader().setReorderingAllowed(true);
        // Only Double columns get these; the Integer columns (first row, last row, points) use
        // JTable's default number renderer and editor.
        table.setDefaultRenderer(Double.class, new NumberCellRenderer());
        table.setDefaultEditor(Double.class, new TextCellEditor());

        NumberFormats.getInstance().addFormatListener(this);

        // With auto-resize off, widths come from the preferred widths set by sizeColumnsToFit, and
        // the scroll pane scrolls sideways instead of squeezing columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void resizeColumns() {
        sizeColumnsToFit(table);
    }

    /**
     * Each column's width starts at 50 and grows to the widest rendered cell plus twice the
     * intercell spacing plus a 10-pixel margin, is capped at 300, and is then raised if the header
     * needs more room. For example, with spacing 1 and a widest cell of 60, the cells give 72; a
     * header of preferred width 120 with no insets gives 132, so the column gets 132.
     */
    public static void sizeColumnsToFit(JTable table) {
        int minColumnWidth = 50;
        int maxColumnWidth = 300;
        int cellMargin = 10;
        int spacing = table.getIntercellSpacing().width * 2;
        for (int col = 0; col < table.getColumnCount(); col++) {
            int colJ = 50;
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer rend = table
                        .getCellRenderer(row, col);
                Component comp = rend
                        .getTableCellRendererComponent(table,
                                table.getValueAt(row, col), false, false, row,
                                col);
                colJ = Math.max(colJ, comp.getPreferredSize().width + spacing
                        + cellMargin);
            }
            // The 300 cap applies to cell content only; the header is compared afterwards, so a
            // long header can still make a column wider than 300.
            colJ = Math.min(colJ, maxColumnWidth);
            Component comp = table.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(table,
                            table.getColumnModel().getColumn(col)
                            .getHeaderValue(),
                            false, false, 0, col);
            int headerWidth = comp.getPreferredSize().width + spacing
                    + cellMargin;
            if (comp instanceof JComponent) {
                JComponent jComp = (JComponent) comp;
                Insets borders = jComp.getInsets();
                // The header renderer's border insets are taken back out, e.g. preferred 80,
                // spacing 2, margin 10 and insets 2+2 give 88.
                headerWidth = headerWidth - borders.left - borders.right;
            }
            colJ = Math.max(colJ, headerWidth);
            table.getColumnModel().getColumn(col).setPreferredWidth(colJ);
        }
    }

    /**
     * Cancels editing and reloads all rows of the table.
     *
     */
    private void refreshRows() {
        // Any open edit is cancelled rather than committed, so a half-typed value is dropped
        // before the rows are reloaded.
        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.cancelCellEditing();
        }
        // Makes JTable re-read the row count and every cell, while the column structure is kept.
        tableModel.fireTableDataChanged();


    }

    /**
     * Replaces the source of displayed results.
     *
     */
    public void setResults(CurveList results) {
        // The old list is unsubscribed first so it no longer triggers reloads here; the new list
        // must not be null, since addChangeListener is called on it.
        this.results.removeChangeListener(this);
        this.results = results;
        results.addChangeListener(this);
        refreshRows();
    }

    /**
     * Breaks attachment to all external objects. Must be called when object is
     * not needed.
     *
     */
    public void detach() {
        NumberFormats.getInstance().removeFormatListener(this);
        // The panel keeps its list reference after this but receives no further updates.
        results.removeChangeListener(this);
    }

    @Override
    public void onChange() {
        // A data change reloads every row, whereas refresh below only repaints the current values.
        refreshRows();
    }

    @Override
    public void refresh() {
        table.repaint();
    }
}
