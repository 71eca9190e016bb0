/*
 * Non-modal dialog showing summary statistics for what is selected in a source panel: data table
 * columns or one row, a fit's curve, or a figure's curves. Source panels and watched data columns
 * call back into it, and unless Hold is ticked each callback queues a RefreshTask that runs
 * rebuildRows and then updateTitle on the event thread. rebuildRows fills columns, rowLabels,
 * rowNames and curves, which the renderer, copy and add-table code read by the same index. The
 * statistic columns shown come from per-id show preferences gathered into visibleColumns, and the
 * helper listener classes work through this dialog's package-private fields.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class StatisticsDialog extends JDialog implements ListSelectionListener, ModelListener, ColumnListener {

    private MainWindow2 project;
    private Project dataSource;
    private CurvePanel currentSource = null;
    /**
     * Data columns this dialog is registered on as a listener; setObservedItems replaces this list
     * with the columns from the latest rebuild.
     */
    private ArrayList observedItems = new ArrayList();
    JTable statsTable;

    //bottom panel
    JButton actionsButton = new JButton("Actions ▼");
    JButton valuesButton = new JButton("Values ▼");
    JCheckBox holdCheckBox = new JCheckBox("Hold");

    // menu items
    JPopupMenu actionsMenu = new JPopupMenu();
    JPopupMenu valuesMenu = new JPopupMenu();
    private JMenuItem copyTableItem = new JMenuItem("Copy Table");
    private JMenuItem addTableItem = new JMenuItem("Add Table to Project");
    private JMenuItem showAllItem = new JMenuItem("Show All");
    private JMenuItem showNoneItem = new JMenuItem("Show None");
    ArrayList<JCheckBoxMenuItem> columnItems = new ArrayList<JCheckBoxMenuItem>();

    /**
     * Folder a new statistics table is added to: taken from the data table or fit, cleared for
     * curve entries, and replaced by a new folder in addTableToProject when it is null.
     */
    private Folder dataTable;
    /**
     * One Statistics per entry (table row), in the same order as rowLabels, rowNames and
     * rowNumbers; empty when nothing usable is selected.
     */
    Statistics[] columns = new Statistics[0];
    /**
     * Ids of the statistics whose show preference is on, in the order Statistics.getStatisticIds
     * yields them; table column c shows id c-1, because column 0 holds the labels.
     */
    ArrayList visibleColumns = new ArrayList();
    /**
     * While true, ColumnWidthListener skips saving widths, so resizing done by the code is not
     * stored as a user preference.
     */
    boolean updating = true;
    /**
     * Texts shown in column 0; rowNames holds the names written by the copy and add-table code,
     * which for data table columns come from getColumnName instead of getColumnLabel.
     */
    ArrayList rowLabels = new ArrayList();
    ArrayList rowNames = new ArrayList();
    private ArrayList rowNumbers = new ArrayList();
    /**
     * Chart items behind each entry when the source is a fit or figure, and null otherwise; the
     * renderer draws its icons from this list.
     */
    ArrayList curves = null;
    /**
     * Header of column 0: Column, Row or Curve, depending on how rebuildRows grouped the entries.
     */
    String groupLabel = "Column";

    private JPopupMenu tablePopup = new JPopupMenu();
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem copyAllItem = new JMenuItem("Copy All");

    public StatisticsDialog(MainWindow2 project, Project dataSource) {
        super(project.getFrame(), "Table Statistics", false);
        this.setIconImage(Icons.logo32Image);
        this.project = project;
        this.dataSource = dataSource;

        holdCheckBox.setToolTipText("Hold current statistics instead of current selection");
        valuesButton.setToolTipText("Show/hide columns in statistics table");

        // Fills visibleColumns before the table model exists; statsTable is still null here, so
        // the table refresh part is skipped.
        refreshColumns();

        statsTable = new EditableTable(new StatisticsTableModel(this));

        statsTable.setCellSelectionEnabled(true);
        statsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        statsTable.getTableHeader().setReorderingAllowed(false);

        statsTable.setDefaultRenderer(Double.class, new NumberCellRenderer());
        statsTable.setDefaultRenderer(String.class, new StatisticsCellRenderer(this));

        // Widths are applied before the width listener is attached; updateColumnWidths also clears
        // updating when it finishes.
        updateColumnWidths();
        statsTable.getColumnModel().addColumnModelListener(new ColumnWidthListener(this));

        // --- actions menu ---
        actionsMenu.add(addTableItem);
        actionsMenu.add(copyTableItem);
        actionsMenu.setInvoker(actionsButton);

        // --- values menu ---
        showAllItem.addActionListener(new ShowAllAction(this));
        showNoneItem.addActionListener(new ShowNoneAction(this));
        // Each checkbox starts from the stored show preference, which is true when none is stored,
        // the same default refreshColumns uses.
        for (Integer integer : (Set<Integer>) Statistics.getStatisticIds()) {
            int id = integer.intValue();
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(Statistics.getStatisticName(id));
            item.addActionListener(new ColumnToggleAction(this, id, item));
            item.setSelected(Application.getPreferences().getBooleanOr("table_statistics_show_p" + id, true));
            valuesMenu.add(item);
            columnItems.add(item);
        }
        valuesMenu.addSeparator();
        valuesMenu.add(showAllItem);
        valuesMenu.add(showNoneItem);

        // --- attach listeners ---
        PopupMouseAdapter2 popupListener = new PopupMouseAdapter2(this);
        valuesButton.addActionListener(new ValuesButtonAction(this));
        actionsButton.addActionListener(new ActionsButtonAction(this));
        holdCheckBox.addActionListener(new HoldToggleAction(this));
        addTableItem.addActionListener(new AddTableAction(this));
        copyTableItem.addActionListener(new CopyStatisticsAction(this));

        // table popup menu
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        tablePopup.add(copyItem);
        tablePopup.add(copyAllItem);
        copyItem.addActionListener(new CopyTableAction(this));
        copyAllItem.addActionListener(new CopyAllAction(this));
        statsTable.setComponentPopupMenu(tablePopup);

        // layout
        Box bottom = Box.createHorizontalBox();
        bottom.add(Box.createHorizontalStrut(5));
        bottom.add(valuesButton);
        bottom.add(Box.createHorizontalStrut(5));
        bottom.add(holdCheckBox);
        bottom.add(Box.createHorizontalStrut(15));
        bottom.add(Box.createHorizontalGlue());
        bottom.add(actionsButton);
        bottom.add(Box.createHorizontalStrut(5));

        Box content = Box.createVerticalBox();
        content.add(Box.createVerticalStrut(5));
        content.add(bottom);
        content.add(Box.createVerticalStrut(5));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(content, BorderLayout.SOUTH);

        JScrollPane scroll = new JScrollPane(statsTable);
        scroll.setBorder(new PanelBorder(true));
        // The values menu also opens on a popup gesture over the empty scroll area or the column
        // header.
        scroll.addMouseListener(popupListener);
        statsTable.getTableHeader().addMouseListener(popupListener);
        this.getContentPane().add(scroll, BorderLayout.CENTER);

        project.registerShortcuts(this.getRootPane());
        DialogEscapeBinder.installEscapeClose(this);
        NumberFormats.getInstance()
                .addRefreshListener(new StatisticsRepaintListener(this));
        this.pack();
        this.setSize(300, 100);
        this.setResizable(true);
        WindowLocationUtil.restoreWindow(this, "statistics", new Dimension(400, 220));
        statsTable.requestFocus();
        // Construction is finished, so any width change after this point is saved as the user's
        // choice.
        updating = false;
    }

    /**
     * Recomputes visibleColumns from the preferences. Once the table exists, it fires a structure
     * change so the columns are rebuilt and then reapplies the stored widths. updating is set
     * around the event so the rebuilt columns' widths are not saved.
     */
    final void refreshColumns() {
        visibleColumns = new ArrayList();
        for (Integer integer : (Set<Integer>) Statistics.getStatisticIds()) {
            int id = integer.intValue();
            if (Application.getPreferences().getBooleanOr("table_statistics_show_p" + id, true)) {
                visibleColumns.add(id);
            }
        }
        if (statsTable != null) {
            updating = true;
            ((DefaultTableModel) statsTable.getModel()).fireTableStructureChanged();
            updating = false;
            updateColumnWidths();
        }
    }

    /**
     * Gives each statistic column its stored width, or by default the pixel width of the sample
     * text 100.2345678 plus 5; column 0 uses the separate pc key with the same default.
     */
    private void updateColumnWidths() {
        updating = true;

        int defaultColSize = statsTable.getFontMetrics(statsTable.getFont())
                .stringWidth("100.2345678") + 5;
        for (int c = 1; c < statsTable.getColumnCount(); c++) {
            int id = (Integer) visibleColumns.get(c - 1);
            int size = Application.getPreferences().getIntOr("table_statistics_width_p" + id, defaultColSize);
            statsTable.getColumnModel().getColumn(c).setPreferredWidth(size);
        }
        statsTable.getColumnModel().getColumn(0).setPreferredWidth(Application.getPreferences()
                .getIntOr("table_statistics_width_pc", defaultColSize));
        updating = false;
    }

    /**
     * Moves the dialog's listeners from the old source panel to the new one. Data tables are
     * watched for row and column selection changes, and fits and figures through their plot canvas
     * model; any other panel type is only stored. A rebuild follows unless Hold is on.
     */
    public void setSource(CurvePanel source) {
        if (currentSource != null) {
            if (currentSource instanceof DataTablePanel) {//observe data column changes
                ((DataTablePanel) currentSource).getTable().getColumnModel().getSelectionModel().removeListSelectionListener(this);
                ((DataTablePanel) currentSource).getTable().getSelectionModel().removeListSelectionListener(this);
            } else if (currentSource instanceof FitPanel) {
                ((FitPanel) currentSource).getPlotCanvas().removeModelListener(this);
            } else if (currentSource instanceof FigurePanel) {
                ((FigurePanel) currentSource).getGraph().getPlotCanvas().removeModelListener(this);
            }
        }
        currentSource = source;
        if (currentSource != null) {
            if (currentSource instanceof DataTablePanel) {//observe data column changes
                ((DataTablePanel) currentSource).getTable().getColumnModel().getSelectionModel().addListSelectionListener(this);
                ((DataTablePanel) currentSource).getTable().getSelectionModel().addListSelectionListener(this);
            } else if (currentSource instanceof FitPanel) {
                ((FitPanel) currentSource).getPlotCanvas().addModelListener(this);
            } else if (currentSource instanceof FigurePanel) {
                ((FigurePanel) currentSource).getGraph().getPlotCanvas().addModelListener(this);
            }
        }
        if (!holdCheckBox.isSelected()) {
            scheduleRefresh();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!holdCheckBox.isSelected()) {
            scheduleRefresh();
        }
    }

    /**
     * Axis, cancel, close and enabled events do not change the statistics, so they are ignored.
     */
    @Override
    public void axesChanged(Axes axes) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void modelClosed() {
    }

    @Override
    public void enabledChanged(boolean enabled) {
    }

    @Override
    public void modelChanged() {
        if (!holdCheckBox.isSelected()) {
            scheduleRefresh();
        }
    }

    /**
     * invokeLater runs the rebuild on the event thread after the current event finishes; several
     * events in a row each queue their own rebuild.
     */
    final void scheduleRefresh() {
        SwingUtilities.invokeLater(new RefreshTask(this));
    }

    /**
     * Reads columns, so it must run after rebuildRows; an empty result adds (No Selection) after
     * the data set name.
     */
    final void updateTitle() {
        if (currentSource != null) {
            if (columns.length > 0) {
                this.setTitle("Statistics: " + currentSource.getDataSet().getName());
            } else {
                this.setTitle("Statistics: " + currentSource.getDataSet().getName() + " (No Selection)");
            }
        } else {
            this.setTitle("Statistics (No Selection)");
        }
    }

    /**
     * Recomputes every entry from the current source. It clears the row lists, fills columns and
     * the lists index by index, collects the data columns to watch, then notifies the model,
     * relabels headers and updates the listener set. With no source, or a selection that yields
     * nothing, columns becomes empty.
     */
    final void rebuildRows() {
        rowLabels.clear();
        rowNumbers.clear();
        rowNames.clear();
        ArrayList items = new ArrayList();

        if (currentSource == null) {
            columns = new Statistics[0];
            curves = null;
        } else if (currentSource instanceof DataTablePanel) {
            curves = null;
            Table table = ((DataTablePanel) currentSource).getSheet();
            // rows receives the selected column indexes and cols the selected row indexes, and the
            // code below uses them with those meanings.
            int[] rows = ((DataTablePanel) currentSource).getSelectedColumns();
            int[] cols = ((DataTablePanel) currentSource).getSelectedRows();
            dataTable = table.getFolder();

            // Entries are grouped by column unless exactly one row and more than one column are
            // selected; for example, row index 3 with columns 0 to 2 selected gives one entry
            // labelled 4, computed across those columns.
            boolean computeByRows = cols.length == 1 && rows.length > 1 ? false : true;
            if (computeByRows) {
                groupLabel = "Column";
                if (rows.length > 0 && cols.length > 0) {
                    columns = new Statistics[rows.length];
                    for (int r = 0; r < rows.length; r++) {
                        int row = rows[r];
                        // With several rows selected, each column's statistics are given those row
                        // indexes; with one row, the constructor gets no row list.
                        if (cols.length > 1) {
                            columns[r] = new Statistics(table.getColumn(row), cols);
                        } else {
                            columns[r] = new Statistics(table.getColumn(row));
                        }
                        items.add(table.getColumn(row));
                        rowLabels.add(DataTablePanel.getColumnLabel(table, row));
                        rowNames.add(DataTablePanel.getColumnName(table, row));
                        // Numbers are 1-based, so column index 0 is recorded as 1.
                        rowNumbers.add(Integer.valueOf(row + 1));
                    }
                } else {
                    columns = new Statistics[0];
                }
            } else {
                groupLabel = "Row";
                if (rows.length > 1 && cols.length > 0) {
                    columns = new Statistics[cols.length];
                    for (int c = 0; c < cols.length; c++) {
                        int col = cols[c];
                        columns[c] = new Statistics(table, col, rows);
                        rowLabels.add(Integer.toString(col + 1));
                        rowNames.add(Integer.toString(col + 1));
                        rowNumbers.add(Integer.valueOf(col + 1));
                    }
                    // Every selected column is watched, since a change in any of them alters the
                    // row's statistics.
                    for (int row : rows) {
                        items.add(table.getColumn(row));
                    }
                } else {
                    columns = new Statistics[0];
                }
            }
        } else if (currentSource instanceof FitPanel || currentSource instanceof FigurePanel) {
            groupLabel = "Curve";
            curves = new ArrayList();
            if (currentSource instanceof FitPanel) {
                dataTable = ((FitPanel) currentSource).getFit().getFolder();
                curves.add(((FitPanel) currentSource).getFit().getCurve());
            } else if (currentSource instanceof FigurePanel) {
                // Only the figure's CurveData2 items become entries; other chart items are
                // skipped.
                for (ChartItem item : (ArrayList<ChartItem>) ((FigurePanel) currentSource).getFigure().getPointSeries()) {
                    if (item instanceof CurveData2) {
                        curves.add((CurveData2) item);
                    }
                }
            }

            if (curves.size() > 0) {
                // Curve entries leave no folder, so addTableToProject creates a new one for them.
                dataTable = null;
                columns = new Statistics[curves.size()];
                for (int i = 0; i < curves.size(); i++) {
                    CurveData2 curve = (CurveData2) curves.get(i);
                    // Each curve's statistics come from its source column, which is also watched
                    // for changes.
                    columns[i] = new Statistics(curve.getSource().getColumn());

                    items.add(curve.getSource().getColumn());
                    rowLabels.add(curve.getTitle());
                    rowNames.add(curve.getTitle());
                    rowNumbers.add(Integer.valueOf(i + 1));
                }
            } else {
                columns = new Statistics[0];
            }
        }

        ((DefaultTableModel) statsTable.getModel()).fireTableDataChanged();
        // Column 0's header follows the grouping; the +1 on the min and max indexes skips that
        // label column, and their headers say Column instead of Row when each entry is a table
        // row.
        statsTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(groupLabel);
        int minIndex = visibleColumns.indexOf(Statistics.MIN_ROW);
        if (minIndex >= 0) {
            statsTable.getTableHeader().getColumnModel().getColumn(minIndex + 1).setHeaderValue("Row".equals(groupLabel) ? "Min Column" : "Min Row");
        }
        int maxIndex = visibleColumns.indexOf(Statistics.MAX_ROW);
        if (maxIndex >= 0) {
            statsTable.getTableHeader().getColumnModel().getColumn(maxIndex + 1).setHeaderValue("Row".equals(groupLabel) ? "Max Column" : "Max Row");
        }
        statsTable.getTableHeader().repaint();
        // Hold is only enabled while there are statistics to hold.
        holdCheckBox.setEnabled(columns.length > 0);

        setObservedItems(items);
    }

    /**
     * Builds a project table that mirrors the dialog: a text column of rowNames headed by
     * groupLabel, then one column per visible statistic, and one row per entry. It goes into the
     * source's folder when one is known, and otherwise into a new folder named after the data set;
     * it is added through an AddFigureAction and then shown.
     */
    final void addTableToProject() {
        Table table = new Table(visibleColumns.size() + 1, columns.length);
        table.setName(currentSource.getDataSet().getName() + " Statistics");
        table.getColumn(0).setMode("text");
        for (int i = 0; i < columns.length; i++) {
            table.setChars(0, i, ((String) rowNames.get(i)).toCharArray());
            for (int j = 0; j < visibleColumns.size(); j++) {
                table.setValue(j + 1, i, columns[i].getStatistic((Integer) visibleColumns.get(j)));
            }
        }
        table.getColumn(0).setName(groupLabel);
        for (int i = 0; i < visibleColumns.size(); i++) {
            table.getColumn(i + 1).setName(Statistics.getStatisticName((Integer) visibleColumns.get(i)));
        }

        AddFigureAction action;
        if (this.dataTable != null) {//add table to the same folder with the DataTable
            action = new AddFigureAction(project, dataTable, table);
        } else {//add table to new Folder
            // The new folder is kept in dataTable, so a second add before the next rebuild joins
            // this same folder.
            dataTable = new Folder(currentSource.getDataSet().getName() + " Statistics");
            dataTable.addTable(table);
            action = new AddFigureAction(project, dataTable);
        }
        action.setDescription("Adding Statistics Table");
        action.perform();
        project.getOptions().showObject(table);
    }

    /**
     * Writes tab-separated text with a header line and one line per entry, using the platform line
     * separator; decimal points follow the default locale, so 1.5 becomes 1,5 where the separator
     * is a comma.
     */
    final void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        String lineSep = System.getProperty("line.separator");

        sb.append(groupLabel);
        for (int i = 0; i < visibleColumns.size(); i++) {
            sb.append("\t");
            sb.append(Statistics.getStatisticName((Integer) visibleColumns.get(i)));
        }

        for (int i = 0; i < columns.length; i++) {
            sb.append(lineSep).append((String) rowNames.get(i));
            for (int j = 0; j < visibleColumns.size(); j++) {
                sb.append("\t");
                int statId = ((Integer) visibleColumns.get(j)).intValue();
                double value = columns[i].getStatistic(statId);
                // Point counts are written as whole numbers, so 12.0 becomes 12; a NaN for another
                // statistic leaves an empty cell, because its tab was already appended.
                if (statId == Statistics.POINTS || statId == Statistics.MISSING_POINTS) {
                    sb.append(Integer.toString((int) Math.round(value)));
                } else if (Double.isNaN(value)) {
                    continue;
                } else {
                    sb.append(Double.toString(value).replace('.', sep));
                }
            }
        }

        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection(sb.toString()), null);
    }

    /**
     * Updates listener registrations by difference: columns missing from the new list are
     * unregistered, columns new to it are registered, and columns in both lists keep their
     * existing registration.
     */
    private void setObservedItems(ArrayList items) {
        for (DataColumn item : (ArrayList<DataColumn>) observedItems) {
            if (!items.contains(item)) {
                item.removeListener(this);
            }
        }
        for (DataColumn item : (ArrayList<DataColumn>) items) {
            if (!observedItems.contains(item)) {
                item.addListener(this);
            }
        }
        observedItems = items;
    }

    /**
     * A change to a watched column's layout, data or a single value starts a rebuild unless Hold
     * is on; computation changes are ignored.
     */
    @Override
    public void onLayoutChanged(DataColumn model) {
        if (!holdCheckBox.isSelected()) {
            scheduleRefresh();
        }
    }

    @Override
    public void onComputationChanged(DataColumn model) {
    }

    @Override
    public void onDataChanged(DataColumn model) {
        if (!holdCheckBox.isSelected()) {
            scheduleRefresh();
        }
    }

    @Override
    public void onValueChanged(int index, DataColumn model) {
        if (!holdCheckBox.isSelected()) {
            scheduleRefresh();
        }
    }

    /**
     * The window state is saved each time the dialog is hidden, under the same statistics key the
     * constructor restores from.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            WindowLocationUtil.saveWindowState(this, "statistics");
        }
    }

    @Override
    public void dispose() {
        // Detaches the source listeners and drops the column listeners. Unless Hold is on, it also
        // queues a rebuild with no source.
        setSource(null);
        setObservedItems(new ArrayList());
        super.dispose();
    }
}
