/*
 * Modal dialog where the user picks table columns, marks one as X, and adds one graph per
 * remaining Y column to the figure's selected axes. Column indices live in the sorted list
 * selectedColumns; -1 is the extra entry shown as row 0 of the all-columns list, and xColumn holds
 * the chosen X index or -2 when none is chosen. The listener classes and the two table models read
 * and change these fields directly. Each change is followed by fireTableDataChanged and
 * updateButtons so the view and the enabled add buttons stay in step. addToFigure builds graphs
 * for every selected table and runs them as one ChangeFigureComponents command.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class AddDataDialog extends JDialog
{
    private AppContext plotWindow;
    /**
     * Supplies the column list and labels shown in both tables; the other selected tables are only
     * used when graphs are built.
     */
    Table table;			// First of the selected tables.
    private ArrayList tables;	// Selected tables.
    private Figure axes;

    /**
     * Ascending list of column indices chosen for plotting; a table row's position equals its list
     * position.
     */
    ArrayList selectedColumns = new ArrayList(10);
    /**
     * -2 means no X is chosen, which blocks addToFigure; otherwise this is one of the entries in
     * selectedColumns.
     */
    int xColumn = -2;
    private JTable allColumnsTable = new JTable();
    private JTable selectedColumnsTable = new JTable();
    private AbstractTableModel selectedModel;

    private JButton addButton = new JButton("Add >");
    private JButton removeButton = new JButton("< Remove");
    private JButton addToFigureButton = new JButton("Add to Figure");
    private JButton addMoreButton = new JButton("Add More");
    private JButton cancelButton = new JButton("Cancel");
    private JComboBox styleBox = new NumericComboBox();

    public AddDataDialog(AppContext plotWindow, Table table,
      int[] columns, Figure axes, int styleIndex)
    {
        // Wraps the single table so both constructors share one setup path.
        this(plotWindow, singletonList(table), columns, axes, styleIndex);
    }

    public static ArrayList singletonList(Table table)
    {
        ArrayList result = new ArrayList(1);
        result.add(table);
        return result;
    }

    public AddDataDialog(AppContext plotWindow,
      ArrayList tables, int[] columns, Figure axes, int styleIndex)
    {
        // The title shows the axis number counted from one, so selected axis index 0 gives "Add
        // Data to Axes 1".
        super(plotWindow.getFrame(), "Add Data to Axes " +
              (axes.getSelectedAxisIndex()+1), true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.plotWindow = plotWindow;
        this.tables = tables;
        this.table = (Table)(tables.get(0));
        this.axes = axes;
        // Columns preselected by the caller take priority over the defaults chosen from the series
        // count.
        if (columns != null && columns.length > 0) {
            for (int idx : columns)
                selectedColumns.add(idx);
            // A single given column becomes Y with -1 as X; for example, columns {3} gives the
            // list [-1, 3] and xColumn -1.
            if (columns.length == 1) {
                selectedColumns.add(-1);
                xColumn = -1;
            } else {
                // Pick first column in list to be X
                xColumn = columns[0];
            }
        } else {
            // No columns already selected in current table by user.
            if (table.getSeriesCount() == 1) {
                // One series: -1 is X and series 0 is Y. Two series: 0 is X and 1 is Y. With more,
                // nothing is preselected and xColumn stays -2.
                selectedColumns.add(-1);
                selectedColumns.add(0);
                xColumn = -1;
            } else if (table.getSeriesCount() == 2) {
                selectedColumns.add(0);
                selectedColumns.add(1);
                xColumn = 0;
            }
        }
        // Sorting puts -1 first and keeps table rows in index order, which removeSelectedColumns
        // relies on when it maps rows to list positions.
        Collections.sort(selectedColumns);
        // Runs after the list is filled so the add buttons start enabled when two defaults were
        // chosen.
        updateButtons();
        allColumnsTable.setIntercellSpacing(new Dimension(0,0));
        allColumnsTable.setShowGrid(false);
        allColumnsTable.setShowVerticalLines(false);
        allColumnsTable.setShowHorizontalLines(false);
        allColumnsTable.setFillsViewportHeight(true);
        selectedColumnsTable.setIntercellSpacing(new Dimension(0,0));
        selectedColumnsTable.setShowGrid(false);
        selectedColumnsTable.setShowVerticalLines(false);
        selectedColumnsTable.setShowHorizontalLines(false);
        selectedColumnsTable.setFillsViewportHeight(true);
        // Column 0 of the selected model reports Boolean.class, so these show the X flag as a
        // radio button that can be clicked.
        selectedColumnsTable.setDefaultRenderer(Boolean.class, new RadioCellRenderer());
        selectedColumnsTable.setDefaultEditor(Boolean.class, new RadioCellEditor());
        allColumnsTable.addMouseListener(new TableDoubleClickListener(this));
        selectedColumnsTable.addKeyListener(new DeleteKeyListener(this));
        styleBox.addItem("Line");
        styleBox.addItem("Marker");
        styleBox.addItem("Line & Marker");
        // styleIndex must be 0, 1 or 2 to match the three entries just added; addToFigure reads
        // the same index.
        styleBox.setSelectedIndex(styleIndex);
        styleBox.setMaximumSize(styleBox.getPreferredSize());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        DialogEscapeBinder.installEscapeClose(this);
        addButton.setToolTipText("Add selected column(s) to plotting list (Double click)");
        allColumnsTable.setToolTipText("Double click to add column");
        addButton.addActionListener(new AddButtonListener(this));
        removeButton.addActionListener(new RemoveButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        addToFigureButton.addActionListener(new AddToFigureListener(this));
        addMoreButton.addActionListener(new AddMoreListener(this));
        // Row r of this model stands for column index r-1, which matches the decrement in
        // addSelectedColumns.
        allColumnsTable.setModel(new AllColumnsTableModel(this));
        allColumnsTable.getTableHeader().setReorderingAllowed(false);
        String[] header = {"X", "Name"};
        selectedModel = new SelectedColumnsTableModel(this, header);
        selectedColumnsTable.setModel(selectedModel);
        // Keeps the radio column narrow; the lookup uses the header text, so it must match the
        // name given to the model.
        selectedColumnsTable.getColumn(header[0]).setMaxWidth(30);
        selectedColumnsTable.getColumn(header[0]).setMinWidth(30);
        selectedColumnsTable.getTableHeader().setReorderingAllowed(false);
        FormPanel buttonForm = new FormPanel();
        buttonForm.addRow(addButton);
        buttonForm.addRow(removeButton);
        JScrollPane scroller1 = new JScrollPane(allColumnsTable);
        JScrollPane scroller2 = new JScrollPane(selectedColumnsTable);
        JPanel panelA = new JPanel(new BorderLayout());
        panelA.add(scroller1);
        panelA.setBorder(new TextSeparatorBorder("All Table Columns",
                                                 new Insets(0,5,0,5)));
        JPanel panelB = new JPanel(new BorderLayout());
        panelB.add(scroller2);
        panelB.setBorder(new TextSeparatorBorder("Columns for X & Y",
                                                 new Insets(0,5,0,5)));
        Box rowBox = Box.createHorizontalBox();
        rowBox.add(panelA);
        rowBox.add(Box.createHorizontalStrut(5));
        rowBox.add(buttonForm);
        rowBox.add(Box.createHorizontalStrut(5));
        rowBox.add(panelB);

        Box box = Box.createVerticalBox();
        box.add(rowBox);
        box.add(Box.createVerticalStrut(5));
        // With several tables, the same indices are applied to each, and tables with too few
        // series contribute fewer or no graphs.
        if (tables.size() > 1) {
            ComponentGroups.addComponents(box, new Component[]{
                new JLabel("The same columns will be used for all " +
                           tables.size() + " selected tables")});
            box.add(Box.createVerticalStrut(5));
        }
        Component[] array = {styleBox, Box.createHorizontalGlue(),
                             addToFigureButton, addMoreButton, cancelButton};
        ComponentGroups.addComponentsAligned(box, -1, array);
        box.add(Box.createVerticalStrut(5));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(box, BorderLayout.CENTER);
        // Enter triggers Add to Figure; that button is disabled until at least two entries are
        // chosen.
        getRootPane().setDefaultButton(addToFigureButton);
        pack();
        // Uses the same key that dispose saves under, with 400 by 220 as the fallback size.
        WindowLocationUtil.restoreWindow(this, "add_data_to_plot", new Dimension(400, 220));
        // Fix the minimum size so the dialog cannot shrink below it.
        setMinimumSize(getMinimumSize());
        addToFigureButton.requestFocus();
    }

    /**
     * Maps each highlighted row to its column index (row 0 to -1, row 3 to 2) and skips indices
     * already listed. The first index added while no X is chosen becomes X, and adding -1 always
     * makes it X. For example, with nothing chosen, rows 2 then 0 give [-1, 1] with X -1.
     */
    final void addSelectedColumns()
    {
        for (int row : allColumnsTable.getSelectedRows()) {
            --row;
            if (!selectedColumns.contains(row)) {
                selectedColumns.add(row);
                // Pick first column in list to be X
                if (xColumn == -2 || row == -1)
                    xColumn = row;
            }
        }
        Collections.sort(selectedColumns);
        selectedModel.fireTableDataChanged();
        updateButtons();
    }

    /**
     * Indices are gathered before any removal, because removing shifts list positions and would
     * make later row numbers point at the wrong entries.
     */
    final void removeSelectedColumns()
    {
        int[] rows = selectedColumnsTable.getSelectedRows();
        int[] columns = new int[rows.length];
        for (int i = 0; i < rows.length; ++i)
            columns[i] = ((Integer)selectedColumns.get(rows[i]));
        for (int idx : columns) {
            // Passing an Integer object removes by value rather than by position.
            selectedColumns.remove(new Integer(idx));
            if (idx == xColumn) {
                // When the X entry is removed, the smallest remaining index becomes X, or -2 if
                // the list is now empty.
                if (selectedColumns.size() > 0)
                    xColumn = (Integer)selectedColumns.get(0);
                else
                    xColumn = -2;
            }
        }
        selectedModel.fireTableDataChanged();
        updateButtons();
    }
    
    final void clearSelection()
    {
        selectedColumns.clear();
        xColumn = -2;
        selectedModel.fireTableDataChanged();
        updateButtons();
    }
    
    private void updateButtons()
    {
        // Two entries are the minimum for one X and at least one Y.
        boolean ok = selectedColumns.size() >= 2;
        addToFigureButton.setEnabled(ok);
        addToFigureButton.setToolTipText("<html>Add selected to Figure and close this window" +
                                         (ok ? "" : "<br>(Select X and Y columns first)"));
        addMoreButton.setEnabled(ok);
        addMoreButton.setToolTipText("<html>Add selected to Figure and continue adding" +
                                     (ok ? "" : "<br>(Select X and Y columns first)"));
    }
    
    final void addToFigure()
    {
        // With no X chosen nothing is added; AddMoreListener still clears the selection
        // afterwards.
        if (xColumn == -2)
            return;
        int axesIndex = axes.getSelectedAxisIndex();
        Axes currentAxes = (Axes)axes.getAxesList().get(axesIndex);
        int style = styleBox.getSelectedIndex();
        // Colours are taken from a CurveSet built over the axes' existing items, with one
        // nextColor call per new graph.
        CurveSet lineColors = new CurveSet(currentAxes.getChartItems());
        lastStyle(currentAxes.getChartItems());
        // New markers continue counting from the last marked item already on the axes, or from 0
        // if none is marked.
        int mark_type = lastMarkType(currentAxes.getChartItems());
        ArrayList graphs = new ArrayList();
        for (Table t : (ArrayList<Table>) tables) {
            // Tables with too few series for the X index are skipped; X of -1 always passes this
            // check.
            if (xColumn < t.getSeriesCount()) {
                DataColumn xColumn = t.getSeriesAt(this.xColumn);
                for (int i = 0; i < selectedColumns.size(); ++i) {
                    int yRef = (Integer)selectedColumns.get(i);
                    // Every other listed index becomes a Y, except -1 and indices beyond this
                    // table's series count.
                    if (yRef != this.xColumn && yRef >= 0 &&
                        yRef < t.getSeriesCount()) {
                        DataColumn yColumn = t.getSeriesAt(yRef);
                        BaselineFit g = new BaselineFit(
                            new GraphData(null, "Data", xColumn, yColumn));
                        // When several tables are involved, each graph is set to updating.
                        if (tables.size() > 1)
                            g.setUpdating(true);
                        GraphStyle gs = (GraphStyle)g.getStyle();
                        gs.setColor(lineColors.nextColor());
                        if (style == 0) {
                            gs.setBoolProp("line", true);
                            gs.setBoolProp("mark", false);
                        } else if (style == 1) {
                            gs.setBoolProp("line", false);
                            gs.setBoolProp("mark", true);
                            // Incremented before use, so the first new marker type comes right
                            // after the last existing one.
                            ++mark_type;
                            // Types cycle over shapes plus triangles. Values past the shapes use
                            // the last shape with an offset in mark_type1. If shapeCounter were 5,
                            // mt 6 would give mark_type 4 and mark_type1 2, whose sum 6 is what
                            // lastMarkType later reads back.
                            int mt = mark_type % (PlotMarks.shapeCounter +
                                                  PlotMarks.triangleCounter);
                            if (mt >= PlotMarks.shapeCounter) {
                                gs.setIntProp("mark_type",
                                              PlotMarks.shapeCounter-1);
                                gs.setIntProp("mark_type1",
                                              mt-(PlotMarks.shapeCounter-1));
                            } else {
                                gs.setIntProp("mark_type", mt);
                            }
                        } else if (style == 2) {
                            gs.setBoolProp("line", true);
                            gs.setBoolProp("mark", true);
                            ++mark_type;
                            int mt = mark_type % (PlotMarks.shapeCounter +
                                                  PlotMarks.triangleCounter);
                            if (mt >= PlotMarks.shapeCounter) {
                                gs.setIntProp("mark_type",
                                              PlotMarks.shapeCounter-1);
                                gs.setIntProp("mark_type1",
                                              mt-(PlotMarks.shapeCounter-1));
                            } else {
                                gs.setIntProp("mark_type", mt);
                            }
                        }
                        graphs.add(g);
                    }
                }
            }
        }
        // All graphs go in as one command on the selected axes, so an empty result adds nothing.
        if (graphs.size() > 0) {
            ChangeFigureComponents.create(this.axes, axesIndex,
                                          graphs, true, true).execute();
        }
    }

    private static int lastStyle(List items) {
        // Returns -1 when the axes have no items; otherwise returns the style of the last item.
        if (items.isEmpty())
            return -1;
        return ((GraphItem)items.get(items.size()-1)).getLineStyle()
            .getIntProp("style");
    }

    private static int lastMarkType(List items) {
        // Scans from the end for the most recent item with markers shown and returns its mark_type
        // plus mark_type1.
        for (int i = items.size()-1; i >= 0; --i)
            if (((GraphItem)items.get(i)).getLineStyle().getBoolProp("mark"))
                return ((GraphItem)items.get(i)).getLineStyle().getIntProp("mark_type") +
                    ((GraphItem)items.get(i)).getLineStyle().getIntProp("mark_type1");
        return 0;
    }

    @Override
    public void dispose() {
        // Saves window state on every close path, including Escape and the window close box,
        // because they all end in dispose.
        WindowLocationUtil.saveWindowState(this, "add_data_to_plot");
        super.dispose();
    }
}
