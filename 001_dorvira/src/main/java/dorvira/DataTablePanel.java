package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The spreadsheet view of a {@link Table}: a grid of the table's columns with a row header,
 * editable headers, popup menus and the table commands (cut, copy, paste, insert, delete, sort,
 * formulas, column types and widths, plots from the selected columns). It listens to the table
 * and its columns and tells its own listeners when the column selection or the view changes.
 * Column labels (A, B, ... AA) and the other label helpers are static here.
 */
public abstract class DataTablePanel extends CurvePanel implements TableListener, ColumnListener {

    public static final Color GRID_COLOR = new Color(0xd0, 0xd0, 0xd8);
    public static final Color FORMULA_COLOR = new Color(0x00, 0x40, 0xa0);
    public static final Color AUTO_COLUMN_COLOR = new Color(0xf0, 0xf4, 0xff);
    public static final Color BACKGROUND_COLOR = new Color(0xf4, 0xf4, 0xf4);
    public static final Color BORDER_COLOR = new Color(0x80, 0x80, 0x90);
    public static final Color DERIVED_COLOR = new Color(0xff, 0xf6, 0xe0);
    public static final Color HIGHLIGHT_COLOR = new Color(0xff, 0xff, 0xe0);

    final AppContext frame;
    Table worksheet;
    final Grid grid;
    final DataTableModel gridModel;
    final JTable rowHeaderTable;
    final JScrollPane scrollPane;
    final HeaderEditor headerDragHandler;
    final JCheckBoxMenuItem autoRecalcItem = new JCheckBoxMenuItem("Auto Recalculate");
    final JPopupMenu rowHeaderMenu = new JPopupMenu();
    boolean editable = true;
    boolean allowFormulaEdit = true;
    /** Set while the column model is rebuilt, so widths are not stored from a half-built model. */
    boolean pendingUpdate = false;
    /** Set while a user column move is applied to the table, so the column model is kept. */
    boolean visibleFlag = false;
    /** In cell menu mode the popup offers only the column types (used by the import preview). */
    private boolean cellMenuMode = false;
    private final ArrayList listeners = new ArrayList();

    protected DataTablePanel(AppContext context, Table table) {
        super(context);
        frame = context;
        worksheet = table;
        headerDragHandler = new HeaderEditor(this);
        gridModel = new DataTableModel(this);
        grid = new Grid(gridModel);
        grid.setAutoCreateColumnsFromModel(false);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        grid.setCellSelectionEnabled(true);
        grid.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        grid.setGridColor(GRID_COLOR);
        grid.getTableHeader().setReorderingAllowed(false);
        grid.setDefaultRenderer(Double.class, new RowStyleRenderer(this));
        grid.setDefaultRenderer(String.class, new LabelColorRenderer(this, new DefaultTableCellRenderer()));
        grid.setDefaultEditor(Double.class, new TextCellEditor());
        grid.setDefaultEditor(String.class, new TextCellEditor());
        HeaderMouseHandler headerHandler = new HeaderMouseHandler(this);
        grid.getTableHeader().addMouseListener(headerHandler);
        grid.getTableHeader().addMouseMotionListener(headerHandler);
        grid.addMouseListener(new PopupTriggerAdapter((TableView) this));
        grid.addKeyListener(new TableKeyNavigationAdapter((TableView) this, context));
        bindKeys();

        rowHeaderTable = new JTable(new RowHeaderModel());
        rowHeaderTable.setDefaultRenderer(Object.class, new HeaderRenderer(this));
        rowHeaderTable.setFocusable(false);
        rowHeaderTable.setRowSelectionAllowed(false);
        rowHeaderTable.setRowHeight(grid.getRowHeight());
        rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(measureRowHeaderWidth(), 0));
        RowMouseHandler rowHandler = new RowMouseHandler(this);
        rowHeaderTable.addMouseListener(rowHandler);
        rowHeaderTable.addMouseMotionListener(rowHandler);

        scrollPane = new JScrollPane(grid);
        scrollPane.setRowHeaderView(rowHeaderTable);
        scrollPane.getRowHeader().addChangeListener(new RowHeaderSyncListener2(this));
        scrollPane.getRowHeader().addMouseListener(new PopupMenuMouseAdapter((TableView) this));
        JLabel corner = new JLabel();
        corner.setToolTipText("Select all cells");
        corner.addMouseListener(new SelectAllMouseListener(this));
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
        buildRowHeaderMenu();

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        gridModel.rebuildColumns();
    }

    /** The view follows its table while it is shown, and lets go of it when its window closes. */
    @Override
    public void addNotify() {
        super.addNotify();
        attach(worksheet);
        refreshStructure();
    }

    @Override
    public void removeNotify() {
        detach(worksheet);
        super.removeNotify();
    }

    /** The key bindings of the grid: formula dialog, clearing, adding a column, recalculating. */
    private void bindKeys() {
        int shortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_F2, shortcut), "editFormula", new ShortcutAction(this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "clearCells", new ApplyAction((TableView) this));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "recalculate", new ColumnEditAction((TableView) this, frame));
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, shortcut), "addColumn", new LoadAction((TableView) this));
        // Cut, copy and paste are left to the menu accelerators of the main window.
        DisabledAction disabled = new DisabledAction((TableView) this);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcut), "none", disabled);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcut), "none", disabled);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcut), "none", disabled);
    }

    private void bind(KeyStroke key, String name, javax.swing.Action action) {
        grid.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
        grid.getInputMap(JComponent.WHEN_FOCUSED).put(key, name);
        grid.getActionMap().put(name, action);
    }

    private void attach(Table table) {
        table.addListener(this);
        for (Iterator i = table.getSeries().iterator(); i.hasNext();)
            ((DataColumn) i.next()).addListener(this);
    }

    private void detach(Table table) {
        table.removeListener(this);
        for (Iterator i = table.getSeries().iterator(); i.hasNext();)
            ((DataColumn) i.next()).removeListener(this);
    }

    @Override
    public DataSet getDataSet() {
        return worksheet;
    }

    public Table getSheet() {
        return worksheet;
    }

    /** Shows another table in this view. */
    public void setSheet(Table table) {
        stopEditing();
        boolean shown = isDisplayable();
        if (shown)
            detach(worksheet);
        worksheet = table;
        if (shown)
            attach(worksheet);
        refreshStructure();
    }

    public JTable getTable() {
        return grid;
    }

    public JTable getJTable() {
        return grid;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshStructure();
    }

    public void setFormulaAllowed(boolean allowed) {
        allowFormulaEdit = allowed;
    }

    public void setCellMenuMode(boolean cellMenuMode) {
        this.cellMenuMode = cellMenuMode;
    }

    // ---- listeners of this view

    public void addListener(TableEventListener l) {
        listeners.add(l);
    }

    public void removeListener(TableEventListener l) {
        listeners.remove(l);
    }

    /** Tells the listeners that the selected columns (or the columns themselves) changed. */
    public void notifyStructureChanged() {
        for (Object l : listeners.toArray())
            ((TableEventListener) l).refreshLayout();
    }

    private void notifyViewChanged() {
        for (Object l : listeners.toArray())
            ((TableEventListener) l).refreshView();
    }

    /** A header was renamed in place: its label is redrawn and the listeners are told. */
    public void notifyColumnLabel(int column, String label) {
        if (column >= 0 && column < grid.getColumnCount())
            grid.getColumnModel().getColumn(column).setHeaderValue(htmlColumnLabelAt(worksheet, column));
        grid.getTableHeader().repaint();
        notifyViewChanged();
    }

    // ---- table and column events

    @Override
    public void seriesAdded(DataColumn ds) {
        ds.addListener(this);
        refreshStructure();
    }

    @Override
    public void seriesRemoved(DataColumn ds) {
        ds.removeListener(this);
        refreshStructure();
    }

    @Override
    public void changed() {
        refreshData();
    }

    @Override
    public void valuesSwapped(int series1, int series2) {
        refreshStructure();
    }

    @Override
    public void onDataChanged(DataColumn column) {
        refreshData();
    }

    @Override
    public void onValueChanged(int row, DataColumn column) {
        grid.repaint();
        notifyViewChanged();
    }

    @Override
    public void onLayoutChanged(DataColumn column) {
        refreshData();
    }

    @Override
    public void onComputationChanged(DataColumn column) {
        grid.repaint();
        grid.getTableHeader().repaint();
        notifyViewChanged();
    }

    /** Rows or values changed: the cells and the row header are reread, the selection kept. */
    private void refreshData() {
        gridModel.refreshPreservingSelection();
        for (int i = 0; i < grid.getColumnCount() && i < worksheet.getColumnCount(); i++)
            grid.getColumnModel().getColumn(i).setHeaderValue(htmlColumnLabelAt(worksheet, i));
        grid.getTableHeader().repaint();
        ((AbstractTableModel) rowHeaderTable.getModel()).fireTableDataChanged();
        notifyViewChanged();
    }

    /** Columns were added, removed or moved: the column model is rebuilt. */
    private void refreshStructure() {
        gridModel.fireTableStructureChanged();
        refreshData();
        notifyStructureChanged();
    }

    // ---- editing

    public void cancelEditing() {
        if (grid.isEditing())
            grid.getCellEditor().cancelCellEditing();
    }

    public void stopEditing() {
        if (grid.isEditing())
            grid.getCellEditor().stopCellEditing();
    }

    // ---- geometry and selection

    /** The width a new column gets: room for a long number. */
    public int measureColumnWidthSample() {
        FontMetrics fm = grid.getFontMetrics(grid.getFont());
        return Math.max(60, fm.stringWidth("-0.0000000000") + 8);
    }

    private int measureRowHeaderWidth() {
        FontMetrics fm = grid.getFontMetrics(grid.getFont());
        return fm.stringWidth("000000") + 10;
    }

    public int columnAtHeaderPoint(Point p) {
        return grid.columnAtHeaderPoint(p);
    }

    public int rowAtPoint(Point p) {
        return rowHeaderTable.rowAtPoint(p);
    }

    /** Selected column indexes. */
    public int[] getSelectedColumns() {
        return grid.getSelectedColumns();
    }

    public int[] getSelectedColumnIndices() {
        return grid.getSelectedColumns();
    }

    /** Selected row indexes that lie in the table (the blank append row is left out). */
    public int[] getSelectedRows() {
        int[] rows = grid.getSelectedRows();
        int n = 0;
        for (int row : rows)
            if (row < worksheet.getRowCount())
                rows[n++] = row;
        return Arrays.copyOf(rows, n);
    }

    public void selectCell(int row, int column) {
        if (column < 0 || column >= grid.getColumnCount() || row < 0 || row >= grid.getRowCount())
            return;
        grid.changeSelection(row, column, false, false);
        grid.scrollToCell(row, column);
    }

    /** Adds a whole column to the selection. */
    public void selectColumn(int column) {
        if (column < 0 || column >= grid.getColumnCount() || grid.getRowCount() == 0)
            return;
        grid.addColumnSelectionInterval(column, column);
        grid.setRowSelectionInterval(0, grid.getRowCount() - 1);
    }

    public void clearTableSelection() {
        grid.clearSelection();
    }

    /** Scrolls to count columns from column (selecting them, whole, if select is set). */
    public void selectInserted(int column, int count, boolean select) {
        SwingUtilities.invokeLater(new ColumnScrollTask(this, select, column, count));
    }

    public void revealColumn(DataColumn column) {
        int index = worksheet.getSeries().indexOf(column);
        if (index >= 0)
            selectInserted(index, 1, true);
    }

    /** Index for columns inserted left (true) or right (false) of the selection, else the end. */
    private int insertIndex(boolean left) {
        int[] cols = grid.getSelectedColumns();
        return cols.length == 0 ? worksheet.getColumnCount() : left ? cols[0] : cols[cols.length - 1] + 1;
    }

    // ---- column widths

    /**
     * Sets the given columns to the width of their widest cell or header; with equalize every one
     * of them gets the widest of those widths.
     */
    public void fitColumnsToContent(int[] columns, boolean equalize) {
        int[] widths = new int[columns.length];
        int max = 0;
        int rows = Math.min(grid.getRowCount(), 2000);
        for (int k = 0; k < columns.length; k++) {
            int col = columns[k];
            if (col < 0 || col >= grid.getColumnCount())
                continue;
            TableColumn tc = grid.getColumnModel().getColumn(col);
            Component header = grid.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(grid, tc.getHeaderValue(), false, false, -1, col);
            int width = header.getPreferredSize().width;
            for (int row = 0; row < rows; row++) {
                Component cell = grid.prepareRenderer(grid.getCellRenderer(row, col), row, col);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            widths[k] = width + grid.getIntercellSpacing().width + 6;
            max = Math.max(max, widths[k]);
        }
        for (int k = 0; k < columns.length; k++) {
            int col = columns[k];
            if (col < 0 || col >= grid.getColumnCount())
                continue;
            TableColumn tc = grid.getColumnModel().getColumn(col);
            tc.setPreferredWidth(equalize ? max : widths[k]);
            tc.setWidth(equalize ? max : widths[k]);
        }
        grid.getTableHeader().resizeAndRepaint();
        grid.revalidate();
    }

    /** Fit Column Widths (false) or Equalize Column Widths (true) on the selected columns. */
    public void autoFitSelectedColumns(boolean equalize) {
        fitColumnsToContent(grid.getSelectedColumns(), equalize);
    }

    // ---- clipboard

    /** Copies the selected cells as tab separated rows. */
    public void copySelection() {
        stopEditing();
        int[] rows = getSelectedRows();
        int[] cols = grid.getSelectedColumns();
        if (rows.length == 0 || cols.length == 0)
            return;
        char decimal = Application.getPreferences().getChar("number_decimal_separator", '.');
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < cols.length; c++) {
                if (c > 0)
                    sb.append('\t');
                DataColumn column = worksheet.getColumn(cols[c]);
                if (column.isTextMode()) {
                    sb.append(column.getTextAt(rows[r]));
                } else if (!column.isEmptyAt(rows[r])) {
                    sb.append(Double.toString(column.getNumber(rows[r])).replace('.', decimal));
                }
            }
            sb.append(System.lineSeparator());
        }
        StringSelection contents = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);
    }

    public void cutSelection() {
        copySelection();
        clearCells();
    }

    /** Pastes the table on the clipboard with its first cell at the selected cell. */
    public void pasteSelection() {
        if (!editable)
            return;
        stopEditing();
        ImportResult result;
        try {
            result = new TextImporter(new TextSource()).readTable();
        } catch (IOException e) {
            return;
        }
        if (result == null || result.getTable().getSeriesCount() == 0)
            return;
        int column = Math.max(0, grid.getSelectedColumn());
        int row = Math.max(0, grid.getSelectedRow());
        TablePaste.buildPasteCommand(worksheet, result.getTable(), column, row).execute();
    }

    // ---- cells, rows and columns

    /** Empties the selected cells. */
    public void clearCells() {
        if (!editable)
            return;
        stopEditing();
        int[] rows = getSelectedRows();
        int[] cols = grid.getSelectedColumns();
        CompoundCommand command = new CompoundCommand("Clearing Cells in Table '" + worksheet.getTitle() + "'");
        for (int col : cols) {
            DataColumn column = worksheet.getColumn(col);
            for (int row : rows) {
                if (column.isEmptyAt(row))
                    continue;
                if (column.isTextMode())
                    command.add(new CellTextEdit(worksheet, col, row, null));
                else
                    command.add(new EditTableCell(worksheet, col, row, Double.NaN));
            }
        }
        if (!command.isEmpty())
            command.execute();
    }

    /** Deletes the selected cells from their columns; the cells below move up. */
    public void deleteCells() {
        if (!editable)
            return;
        stopEditing();
        int[] rows = getSelectedRows();
        int[] cols = grid.getSelectedColumns();
        if (rows.length > 0 && cols.length > 0)
            new DeleteCellsInColumns(worksheet, cols, rows).execute();
    }

    public void deleteRows() {
        if (!editable)
            return;
        stopEditing();
        int[] rows = getSelectedRows();
        if (rows.length > 0) {
            new DeleteRows(worksheet, rows).execute();
            grid.clearSelection();
        }
    }

    /** Rows Above (true) or Below (false) the selection; asks how many. */
    public void insertRows(boolean above) {
        int count = askCount("Rows to insert:", Math.max(1, getSelectedRows().length));
        if (count > 0)
            insertRows(above, count);
    }

    void insertRows(boolean above, int count) {
        if (!editable)
            return;
        stopEditing();
        int[] rows = getSelectedRows();
        int index = rows.length == 0 ? worksheet.getRowCount() : above ? rows[0] : rows[rows.length - 1] + 1;
        new AddRows(worksheet, index, count).execute();
        if (grid.getColumnCount() > 0) {
            grid.setRowSelectionInterval(index, index + count - 1);
            grid.setColumnSelectionInterval(0, grid.getColumnCount() - 1);
        }
    }

    /** Columns Left (true) or Right (false) of the selection; asks how many. */
    public void insertColumns(boolean left) {
        int count = askCount("Columns to insert:", Math.max(1, grid.getSelectedColumnCount()));
        if (count > 0)
            insertColumns(left, count);
    }

    void insertColumns(boolean left, int count) {
        if (!editable)
            return;
        stopEditing();
        int index = insertIndex(left);
        AddColumns.create(worksheet, index, count).execute();
        selectInserted(index, count, true);
    }

    /** Adds one column right of the selection (at the end when nothing is selected). */
    public void addColumn() {
        insertColumns(false, 1);
    }

    /** Appends one column at the end of the table. */
    public void appendColumn() {
        if (!editable)
            return;
        stopEditing();
        int index = worksheet.getColumnCount();
        AddColumns.create(worksheet, index, 1).execute();
        selectInserted(index, 1, true);
    }

    /** Inserts one text column left (true) or right (false) of the selection. */
    public void insertTextColumn(boolean left) {
        if (!editable)
            return;
        stopEditing();
        int index = insertIndex(left);
        CompoundCommand command = new CompoundCommand("Inserting Text Column to Table '" + worksheet.getTitle() + "'");
        command.add(AddColumns.create(worksheet, index, 1));
        command.execute();
        new ConvertNumericToText(worksheet.getColumn(index)).execute();
        selectInserted(index, 1, true);
    }

    /** Set Column Type: "numeric" or "text", for every selected column of the other type. */
    public void convertSelectedColumnsTo(String type) {
        stopEditing();
        boolean text = "text".equals(type);
        CompoundCommand command = new CompoundCommand("Setting Column Type in Table '" + worksheet.getTitle() + "'");
        for (int col : grid.getSelectedColumns()) {
            DataColumn column = worksheet.getColumn(col);
            if (text && !column.isTextMode())
                command.add(new ConvertNumericToText(column));
            else if (!text && column.isTextMode())
                command.add(new ConvertTextToNumeric(column));
        }
        if (!command.isEmpty())
            command.execute();
    }

    // ---- sorting

    /** Sort Table: opens the sort dialog; true when it was confirmed. */
    public boolean isFitColumnSelected() {
        stopEditing();
        GraphSettingsDialog dialog = new GraphSettingsDialog((TableView) this, frame.getDocument(), frame);
        dialog.setVisible(true);
        return dialog.isConfirmed();
    }

    // ---- formulas

    /**
     * Opens the editor of the selected column's computation: the formula dialog for a formula (or
     * a column without one), the fitting series dialog for a fit series summary, the processing
     * dialog for the other functions. Plot-owned computations have none.
     */
    public void editFormulaOfSelected() {
        int col = grid.getSelectedColumn();
        if (col < 0 || col >= worksheet.getColumnCount() || !allowFormulaEdit)
            return;
        stopEditing();
        DataColumn column = worksheet.getColumn(col);
        RecalculatingFunction f = column.getComputation();
        if (f == null || f instanceof ColumnFormula)
            new FormulaDialog(frame, column).setVisible(true);
        else if (f instanceof FitSeriesEvaluator)
            new FittingSeriesDialog((AppFrame) frame, (FitSeriesEvaluator) f).setVisible(true);
        else if (!(f instanceof ShapeLabel) && !(f instanceof BaselineTag))
            new ProcessingDialog(frame, f).setVisible(true);
    }

    public void recalculateSelected() {
        stopEditing();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        for (int col : grid.getSelectedColumns()) {
            RecalculatingFunction f = worksheet.getColumn(col).getComputation();
            if (f != null)
                new RecalculateColumnEdit(f).execute();
        }
        setCursor(Cursor.getDefaultCursor());
    }

    public void removeFormulaFromSelected() {
        stopEditing();
        CompoundCommand command = new CompoundCommand("Removing Formulas in Table '" + worksheet.getTitle() + "'");
        for (int col : grid.getSelectedColumns()) {
            DataColumn column = worksheet.getColumn(col);
            if (column.hasComputation())
                command.add(new ColumnEvaluatorEdit(column));
        }
        if (!command.isEmpty())
            command.execute();
    }

    public void setAutoRecalculate(boolean autoRecalculate) {
        CompoundCommand command = new CompoundCommand("Toggle Auto Recalculate");
        for (int col : grid.getSelectedColumns()) {
            DataColumn column = worksheet.getColumn(col);
            if (column.hasComputation())
                command.add(ToggleAutoRecalcEdit.create(column, autoRecalculate));
        }
        if (!command.isEmpty())
            command.execute();
    }

    // ---- plots from the selected columns

    /**
     * Creates fit plots from the selected columns: mode 0 takes the first selected column as X of
     * the others (the row index when only one is selected), mode 1 the row index as X of every
     * column, mode 2 the columns in X, Y pairs.
     */
    public void addPlotFromSelection(int mode) {
        stopEditing();
        int[] cols = grid.getSelectedColumns();
        if (cols.length == 0)
            return;
        ArrayList pairs = new ArrayList();
        if (mode == 2) {
            for (int i = 0; i + 1 < cols.length; i += 2)
                pairs.add(new DataColumn[] {worksheet.getColumn(cols[i]), worksheet.getColumn(cols[i + 1])});
        } else {
            boolean indexX = mode == 1 || cols.length == 1;
            DataColumn x = indexX ? worksheet.getNullSeries() : worksheet.getColumn(cols[0]);
            for (int i = indexX ? 0 : 1; i < cols.length; i++)
                pairs.add(new DataColumn[] {x, worksheet.getColumn(cols[i])});
        }
        FitPlot last = null;
        for (Iterator i = pairs.iterator(); i.hasNext();) {
            DataColumn[] pair = (DataColumn[]) i.next();
            FitPlot plot = new FitPlot(frame, pair[0], pair[1]);
            // The baseline column goes into the table before the plot, as the other makers do.
            CompoundCommand command = new CompoundCommand("Creating Fit Plot");
            command.add(new AddColumn(worksheet, plot.getBaselineYData()));
            command.add(new AddFigureAction(frame, worksheet.getParent(), plot));
            command.execute();
            last = plot;
        }
        if (last != null)
            frame.getOptions().showObject(last);
    }

    /** A new empty figure in the table's folder. */
    public Figure createDefaultFigure() {
        Figure figure = new Figure();
        figure.setName("Figure " + (frame.getDocument().getFits().size() + 1));
        new AddFigureAction(frame, figure).execute();
        return figure;
    }

    /**
     * Opens the dialog that adds columns of the table to a figure (a new one when figure is null),
     * drawn as lines (0), markers (1) or both (2).
     */
    public void showInsertDialog(Table table, Figure figure, int[] columns, int style) {
        stopEditing();
        if (figure == null) {
            figure = createDefaultFigure();
            frame.getOptions().showObject(figure);
        }
        new AddDataDialog(frame, table, columns, figure, style).setVisible(true);
    }

    /** Line, marker and color map items that plot the selection on figure (a new one if null). */
    public void buildFigureMenu(MenuBuilder builder, Figure figure) {
        builder.clear();
        JMenuItem line = new JMenuItem("Line");
        JMenuItem marker = new JMenuItem("Marker");
        JMenuItem both = new JMenuItem("Line & Marker");
        JMenuItem colorMap = new JMenuItem("Color Map");
        ColumnMenuListener listener = new ColumnMenuListener(this, figure, line, marker);
        line.addActionListener(listener);
        marker.addActionListener(listener);
        both.addActionListener(listener);
        colorMap.addActionListener(new NewPlotListener(this, figure));
        boolean any = grid.getSelectedColumnCount() > 0;
        line.setEnabled(any);
        marker.setEnabled(any);
        both.setEnabled(any);
        builder.addItem(line);
        builder.addItem(marker);
        builder.addItem(both);
        builder.addSeparator();
        builder.addItem(colorMap);
    }

    /** One submenu per open figure, each with the items of buildFigureMenu. */
    public void buildFigureMenuItems(JMenu menu) {
        menu.removeAll();
        for (Iterator i = frame.getOptions().listFrameContents().iterator(); i.hasNext();) {
            CurvePanel panel = (CurvePanel) i.next();
            if (panel.getDataSet() instanceof Figure) {
                Figure figure = (Figure) panel.getDataSet();
                JMenu sub = new JMenu(MainWindow2.shortenTitle(figure.getTitle()));
                sub.setIcon(Icons.plotIcon);
                buildFigureMenu(MenuBuilder.createMenuBuilder(sub), figure);
                menu.add(sub);
            }
        }
        if (menu.getItemCount() == 0) {
            JMenuItem none = new JMenuItem("(No Figures Opened)");
            none.setEnabled(false);
            menu.add(none);
        }
    }

    /** Fills a menu or popup menu with the three ways to make fit plots from the selection. */
    public void buildFitPlotMenu(JComponent menu) {
        menu.removeAll();
        JMenuItem first = new JMenuItem("First Column as X");
        JMenuItem second = new JMenuItem("Row Index as X");
        JMenuItem third = new JMenuItem("Columns as X, Y Pairs");
        MenuIndexListener listener = new MenuIndexListener(this, first, second);
        boolean any = grid.getSelectedColumnCount() > 0;
        for (JMenuItem item : new JMenuItem[] {first, second, third}) {
            item.setIcon(Icons.graphIcon);
            item.addActionListener(listener);
            item.setEnabled(any);
            menu.add(item);
        }
        third.setEnabled(grid.getSelectedColumnCount() >= 2);
    }

    /**
     * Delete Columns: the selected columns go to the project explorer's delete, which asks for
     * confirmation when plots or formulas use them.
     */
    public void selectColumnsInWorkspace() {
        if (!editable)
            return;
        stopEditing();
        int[] cols = grid.getSelectedColumns();
        Object[] columns = new Object[cols.length];
        for (int i = 0; i < cols.length; i++)
            columns[i] = worksheet.getColumn(cols[i]);
        if (columns.length > 0 && frame.getOptions().deleteObjects(columns))
            grid.clearSelection();
    }

    // ---- popup menus

    private void buildRowHeaderMenu() {
        addItem(rowHeaderMenu, "Add Column", new ResetAction(this));
        addItem(rowHeaderMenu, "Add Text Column", new ShowFilterAction(this));
        rowHeaderMenu.addSeparator();
        addItem(rowHeaderMenu, "Paste", new SaveAction2(this));
    }

    private static JMenuItem addItem(JComponent menu, String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    /** The popup menu of the cells and the row header. */
    public void showPopupAt(MouseEvent e) {
        stopEditing();
        JPopupMenu menu = new JPopupMenu();
        if (cellMenuMode) {
            addColumnTypeItems(menu);
        } else {
            addItem(menu, "Cut", new AddRowAction(this)).setEnabled(editable);
            addItem(menu, "Copy", new ClearAction(this));
            addItem(menu, "Paste", new SaveAction2(this)).setEnabled(editable);
            addItem(menu, "Clear", new ExportAction2(this)).setEnabled(editable);
            menu.addSeparator();
            if (editable) {
                addFormulaItems(menu);
                menu.addSeparator();
                JMenu insert = new JMenu("Insert");
                addItem(insert, "Rows Above...", new EnableActionListener2((TableView) this));
                addItem(insert, "Rows Below...", new DisableActionListener2((TableView) this));
                menu.add(insert);
                JMenu delete = new JMenu("Delete");
                addItem(delete, "Rows", new ResetActionListener((TableView) this));
                addItem(delete, "Cells in Columns", new ProcessActionListener((TableView) this));
                menu.add(delete);
                menu.addSeparator();
                addSortItems(menu);
            }
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /** The popup menu of a column header; the column is selected first. */
    public void handleHeaderPopup(MouseEvent e) {
        int col = grid.columnAtPoint(e.getPoint());
        if (col < 0)
            return;
        if (!grid.isColumnSelected(col)) {
            grid.clearSelection();
            selectColumn(col);
        }
        JPopupMenu menu = new JPopupMenu();
        if (cellMenuMode) {
            addColumnTypeItems(menu);
        } else {
            addItem(menu, "Rename", new SortSelectedColumnAction(this)).setEnabled(allowFormulaEdit);
            if (editable) {
                addFormulaItems(menu);
                menu.addSeparator();
                addItem(menu, "Insert Columns Left...", ev -> insertColumns(true));
                addItem(menu, "Insert Columns Right...", ev -> insertColumns(false));
                addItem(menu, "Insert Text Column", new ShowFilterAction(this));
                addItem(menu, "Delete Columns", new UndoAction2(this));
                menu.addSeparator();
                addColumnTypeItems(menu);
                menu.addSeparator();
                addSortItems(menu);
            }
            menu.addSeparator();
            addItem(menu, "Fit Column Widths", ev -> autoFitSelectedColumns(false));
            addItem(menu, "Equalize Column Widths", ev -> autoFitSelectedColumns(true));
            JMenu figureMenu = new JMenu("Create Figure");
            figureMenu.setIcon(Icons.plotIcon);
            buildFigureMenu(MenuBuilder.createMenuBuilder(figureMenu), null);
            menu.add(figureMenu);
            JMenu fitMenu = new JMenu("Create Fit Plot");
            fitMenu.setIcon(Icons.graphIcon);
            buildFitPlotMenu(fitMenu);
            menu.add(fitMenu);
            JMenu usedIn = new JMenu("Used In");
            frame.getOptions().populateUsedIn(usedIn, worksheet.getColumn(col), menu);
            usedIn.setEnabled(usedIn.getItemCount() > 0);
            menu.add(usedIn);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    private void addFormulaItems(JPopupMenu menu) {
        int col = grid.getSelectedColumn();
        DataColumn column = col >= 0 && col < worksheet.getColumnCount() ? worksheet.getColumn(col) : null;
        boolean computed = column != null && column.hasComputation();
        addItem(menu, "Set Column Formula...", new RefreshListener3(this)).setEnabled(column != null && allowFormulaEdit
                && (!computed || column.getComputation() instanceof ColumnFormula));
        addItem(menu, "Recalculate", new ReloadListener(this)).setEnabled(computed);
        autoRecalcItem.setSelected(computed && column.getComputation().isRecalcPending());
        autoRecalcItem.setEnabled(computed);
        for (ActionListener l : autoRecalcItem.getActionListeners())
            autoRecalcItem.removeActionListener(l);
        autoRecalcItem.addActionListener(new FlagToggleListener(this));
        menu.add(autoRecalcItem);
        addItem(menu, "Remove Formula", new RefreshListener4(this)).setEnabled(computed);
    }

    private void addColumnTypeItems(JPopupMenu menu) {
        JMenu type = new JMenu("Set Column Type");
        addItem(type, "Numeric", new NumericFilterListener(this));
        addItem(type, "Text", ev -> convertSelectedColumnsTo("text"));
        menu.add(type);
    }

    private void addSortItems(JPopupMenu menu) {
        addItem(menu, "Sort Ascending", new ColumnAscendingActionListener((TableView) this));
        addItem(menu, "Sort Descending", new ColumnDescendingActionListener((TableView) this));
        addItem(menu, "Sort Table...", new FitActionListener(this));
    }

    private int askCount(String message, int initial) {
        Object answer = JOptionPane.showInputDialog(this, message, "Insert",
                JOptionPane.QUESTION_MESSAGE, null, null, Integer.toString(initial));
        if (answer == null)
            return 0;
        try {
            return Math.max(0, Integer.parseInt(answer.toString().trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- labels

    /** Spreadsheet letters: 0 is A, 25 is Z, 26 is AA; a negative index (the row index) is "#". */
    public static String columnLabel(int index) {
        if (index < 0)
            return "#";
        StringBuilder sb = new StringBuilder();
        int n = index;
        do {
            sb.insert(0, (char) ('A' + n % 26));
            n = n / 26 - 1;
        } while (n >= 0);
        return sb.toString();
    }

    /** The letter of a column in its table; "#" for a column outside one. */
    private static String columnLetter(DataColumn column) {
        return columnLabel(column.getTable() != null ? column.getTable().getSeries().indexOf(column) : -1);
    }

    /** The letter and, when the column is named, its name: "B (Time)". */
    public static String columnFullLabel(DataColumn column) {
        String letter = columnLetter(column);
        String name = column.getLabel();
        return name.length() > 0 ? letter + " (" + name + ")" : letter;
    }

    public static String columnFullLabelAt(Table table, int index) {
        return columnFullLabel(table.getSeriesAt(index));
    }

    /** The text for an axis title: the column's name, else its letter. */
    public static String columnHeaderText(DataColumn column) {
        String name = column.getLabel();
        if (name.length() > 0)
            return name;
        return columnLetter(column);
    }

    public static String columnHeaderLabel(Table table, int index) {
        return columnHeaderText(table.getSeriesAt(index));
    }

    /** The letter in bold and the name, as HTML for headers and lists. */
    public static String htmlColumnLabel(DataColumn column) {
        String letter = columnLetter(column);
        String name = column.getLabel().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><b>" + letter + "</b>" + (name.length() > 0 ? "&nbsp;" + name : "") + "</html>";
    }

    public static String htmlColumnLabelAt(Table table, int index) {
        return htmlColumnLabel(table.getSeriesAt(index));
    }

    public static String getColumnLabel(Table table, int index) {
        return columnLabel(index);
    }

    public static String getColumnName(Table table, int index) {
        return table.getSeriesAt(index).getName();
    }

    /**
     * The grid: a cell-editing table whose header tells the label text of a column apart from the
     * rest of its header cell.
     */
    static final class Grid extends EditableTable {

        Grid(DataTableModel model) {
            // Enter after typing a value moves on to the next row, as in a spreadsheet.
            super(model, true);
        }

        /** The column whose header label text lies under p, or -1. */
        public int labelColumnAtPoint(Point p) {
            int col = columnAtHeaderPoint(p);
            if (col < 0)
                return -1;
            TableColumn tc = getColumnModel().getColumn(col);
            Component c = getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, col);
            Rectangle r = getTableHeader().getHeaderRect(col);
            int text = c instanceof JLabel ? ((JLabel) c).getPreferredSize().width : r.width;
            int left = r.x + Math.max(0, (r.width - text) / 2);
            return p.x >= left && p.x <= left + text ? col : -1;
        }
    }

    /** Row numbers beside the grid; the blank append row has none. */
    private final class RowHeaderModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return gridModel.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int column) {
            return "";
        }

        @Override
        public Object getValueAt(int row, int column) {
            return row < worksheet.getRowCount() ? Integer.toString(row + 1) : "";
        }
    }
}
