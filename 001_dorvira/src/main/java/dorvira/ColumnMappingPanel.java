/*
 * Swing panel that shows which table columns feed a graph's X, Y and error series, and writes the
 * user's choices back as SetPlotData commands. The constructor registers the panel with the graph
 * data, its table and the table's parent, builds the layout, wires the listeners, then calls
 * refreshControls to fill the widgets. refreshControls rebuilds every combo from the table and
 * selects items from the graph data with the listening flag cleared, so those programmatic changes
 * are not written back. User actions reach handleAction, which maps the widget that changed to a
 * SetPlotData target code. Graph and table change events call refreshControls again, and
 * removeListeners undoes the constructor's registrations.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ColumnMappingPanel extends JPanel
                                implements TableListener, NameChangeListener, GraphDataListener {

    /**
     * Package-visible so the table link listener can reach its options and open the table.
     */
    AppContext        owner;
    /**
     * Set only when the passed graph data has an owner graph; it turns on the baseline row and the
     * excluded column.
     */
    private FitPlot        fitPlot;
    /**
     * The graph data that is actually edited: the owner graph's data set when there is one,
     * otherwise the data passed in.
     */
    private GraphData        graphData;
    /**
     * Table of the X data column at construction; every combo is filled from its series, and the
     * link field names it.
     */
    Table        table;

    // Index of a column to exclude from the drop-down combos.
    //
    // Currently, this is set to the data-baseline component of the Y column
    // if a FitPlot is specified, otherwise it's set to -1.
    //
    // WARNING: BE CAREFUL HERE!
    // WARNING: All index settings must be plus or minus one if this field is not -1!
    // WARNING: Remember, a Table is still going to contain the baseline column!
    private int                        excludedColumn = -1;

    private JTextField                tableNameField = new JTextField(15);
    private JTextField                tableLinkField = new JTextField(15);
    
    private JComboBox                xColumnCombo = new JComboBox();
    private JComboBox                yColumnCombo = new JComboBox();
    private JTextField                baselineField = new JTextField(5);

    private JRadioButton                xErrorColumnsRadio = new JRadioButton("Error Columns");
    private JLabel                        xPositiveLabel     = new JLabel("Positive:");
    private JLabel                        xNegativeLabel     = new JLabel("Negative:");
    private JLabel                        xPlusLabel         = new JLabel("+");
    private JLabel                        xMinusLabel        = new JLabel("\u2212");
    private JComboBox                xPositiveColumnCombo = new JComboBox();
    private JComboBox                xNegativeColumnCombo = new JComboBox();

    /**
     * Package-visible so the X error type listener can select it when a type is picked.
     */
    JRadioButton                xErrorValueRadio = new JRadioButton();
    private JComboBox                xErrorTypeCombo = new JComboBox();
    private JLabel                        xPlusMinusLabel = new JLabel("\u00b1");
    private PersistentPanel                xErrorValueField = new PersistentPanel(5, true);

    private JRadioButton                yErrorColumnsRadio = new JRadioButton("Error Columns");
    private JLabel                        yPositiveLabel     = new JLabel("Positive:");
    private JLabel                        yNegativeLabel     = new JLabel("Negative:");
    private JLabel                        yPlusLabel         = new JLabel("+");
    private JLabel                        yMinusLabel        = new JLabel("\u2212");
    private JComboBox                yPositiveColumnCombo = new JComboBox();
    private JComboBox                yNegativeColumnCombo = new JComboBox();

    JRadioButton                yErrorValueRadio = new JRadioButton();
    private JComboBox                yErrorTypeCombo = new JComboBox();
    private JLabel                        yPlusMinusLabel = new JLabel("\u00b1");
    private PersistentPanel                yErrorValueField = new PersistentPanel(5, true);

    /**
     * Cleared by refreshControls while it fills the widgets, so the action events that
     * programmatic changes fire are ignored by ColumnComboListener and handleAction.
     */
    boolean                                listening = true;

    public ColumnMappingPanel(AppContext owner, GraphData graphData)
    {
        this.owner = owner;
        // When the data belongs to a graph, that graph's data set replaces the passed data, and
        // removeListeners makes the same choice when unregistering.
        fitPlot = graphData.getOwnerGraph();
        if (fitPlot != null)
            this.graphData = fitPlot.getDataSet();
        else
            this.graphData = graphData;

        this.graphData.addListener(this);
        table = this.graphData.getXData().getTable();
        table.addListener(this);
        table.addNameChangeListener(this);
        // The parent is registered too, because the link text shows the parent's name as well as
        // the table's.
        table.getParent().addNameChangeListener(this);

        // Read-only; refreshControls fills it with the baseline column's display name.
        baselineField.setEditable(false);

        tableNameField.setBorder(BorderFactory.createEmptyBorder());
        tableLinkField.setBorder(BorderFactory.createEmptyBorder());
        tableNameField.setOpaque(false);
        tableLinkField.setOpaque(false);
        tableNameField.setHorizontalAlignment(JTextField.LEFT);
        tableLinkField.setHorizontalAlignment(JTextField.LEFT);

        // A very large maximum width lets the fields stretch across their row while their height
        // stays at the preferred height.
        tableNameField.setMaximumSize(new Dimension(10000000, tableNameField.getPreferredSize().height));
        tableLinkField.setMaximumSize(new Dimension(10000000, tableLinkField.getPreferredSize().height));

        // Sizing combos from a fixed prototype keeps their width independent of the column labels
        // they later hold, so refilling them does not change the layout.
        String protoText = "A Column Name";
        Dimension maxDim = baselineField.getPreferredSize();
        baselineField.setMaximumSize(maxDim);
        xColumnCombo.setPrototypeDisplayValue(protoText);
        yColumnCombo.setPrototypeDisplayValue(protoText);
        xPositiveColumnCombo.setPrototypeDisplayValue(protoText);
        xNegativeColumnCombo.setPrototypeDisplayValue(protoText);
        yPositiveColumnCombo.setPrototypeDisplayValue(protoText);
        yNegativeColumnCombo.setPrototypeDisplayValue(protoText);

        // All six column combos get the X combo's preferred size so that their rows line up.
        maxDim = xColumnCombo.getPreferredSize();
        Dimension otherDim = maxDim;
        xColumnCombo.setMaximumSize(maxDim);
        xColumnCombo.setPreferredSize(maxDim);
        yColumnCombo.setMaximumSize(maxDim);
        yColumnCombo.setPreferredSize(maxDim);
        maxDim = otherDim;
        xPositiveColumnCombo.setMaximumSize(maxDim);
        xPositiveColumnCombo.setPreferredSize(maxDim);
        xNegativeColumnCombo.setMaximumSize(maxDim);
        xNegativeColumnCombo.setPreferredSize(maxDim);
        yPositiveColumnCombo.setMaximumSize(maxDim);
        yPositiveColumnCombo.setPreferredSize(maxDim);
        yNegativeColumnCombo.setMaximumSize(maxDim);
        yNegativeColumnCombo.setPreferredSize(maxDim);
            
        // Item order matters: updateEnabledState treats index 2 specially, and refreshControls
        // selects an item from the stored error type.
        xErrorTypeCombo.addItem("Percent of Data");
        xErrorTypeCombo.addItem("Fixed Value");
        xErrorTypeCombo.addItem("Std. Deviation");
        maxDim = xErrorTypeCombo.getPreferredSize();
        xErrorTypeCombo.setMaximumSize(maxDim);

        maxDim = xErrorValueField.getPreferredSize();
        xErrorValueField.setMaximumSize(maxDim);

        maxDim = yErrorValueField.getPreferredSize();
        yErrorValueField.setMaximumSize(maxDim);
        
        yErrorTypeCombo.addItem("Percent of Data");
        yErrorTypeCombo.addItem("Fixed Value");
        yErrorTypeCombo.addItem("Std. Deviation");
        maxDim = yErrorTypeCombo.getPreferredSize();
        yErrorTypeCombo.setMaximumSize(maxDim);
        
        // Each group makes the columns radio and the value radio mutually exclusive for one axis.
        ButtonGroup group;
        group = new ButtonGroup();
        group.add(xErrorColumnsRadio);
        group.add(xErrorValueRadio);
        group = new ButtonGroup();
        group.add(yErrorColumnsRadio);
        group.add(yErrorValueRadio);

        Box everythingBox = Box.createVerticalBox();

        Box box = Box.createVerticalBox();
        box.setBorder(new TextSeparatorBorder("Data Columns"));
        ComponentGroups.addComponents(
                box,
                -1,
                new Component[] {
                        new JLabel("Table:"),
                        tableLinkField, Box.createHorizontalGlue()
                });
        box.add(Box.createVerticalStrut(7));
        // The baseline field is laid out only when there is an owner graph, the only case in which
        // refreshControls fills it.
        if (fitPlot != null)
            ComponentGroups.addComponents(
                    box,
                    -1,
                    new Component[] {
                            new JLabel("X:"),
                            xColumnCombo,
                            Box.createHorizontalStrut(3),
                            new JLabel("Y:"),
                            yColumnCombo,
                            Box.createHorizontalStrut(3),
                            new JLabel("Data-Baseline:"),
                            baselineField,
                            Box.createHorizontalGlue()
                    });
        else
            ComponentGroups.addComponents(
                    box,
                    -1,
                    new Component[] {
                            new JLabel("X:"),
                            xColumnCombo,
                            Box.createHorizontalStrut(3),
                            new JLabel("Y:"),
                            yColumnCombo,
                            Box.createHorizontalGlue()
                    });
        box.add(Box.createVerticalStrut(3));
        everythingBox.add(box);

        // The X and Y error sections sit side by side below the data columns section.
        Box xyErrorBox = Box.createHorizontalBox();
        everythingBox.add(Box.createVerticalStrut(5));
        everythingBox.add(xyErrorBox);

        box = Box.createVerticalBox();
        box.setBorder(new TextSeparatorBorder("X Error"));
        ComponentGroups.addComponents(box, new Component[] {xErrorColumnsRadio});
        box.add(Box.createVerticalStrut(3));
        ComponentGroups.addComponents(
                box, 2,
                new Component[] {Box.createHorizontalStrut(15), xPositiveLabel, xPlusLabel, xPositiveColumnCombo});
        box.add(Box.createVerticalStrut(3));
        ComponentGroups.addComponents(
                box, 2,
                new Component[] {Box.createHorizontalStrut(15), xNegativeLabel, xMinusLabel, xNegativeColumnCombo});
        box.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(
                box, 2,
                new Component[] {xErrorValueRadio, xErrorTypeCombo, xPlusMinusLabel, xErrorValueField});
        box.add(Box.createVerticalStrut(5));

        Box box1 = Box.createVerticalBox();
        box1.setBorder(new TextSeparatorBorder("Y Error"));
        ComponentGroups.addComponents(box1, new Component[] {yErrorColumnsRadio});
        box1.add(Box.createVerticalStrut(3));
        ComponentGroups.addComponents(
                box1, 2,
                new Component[] {Box.createHorizontalStrut(15), yPositiveLabel, yPlusLabel, yPositiveColumnCombo});
        box1.add(Box.createVerticalStrut(3));
        ComponentGroups.addComponents(
                box1, 2,
                new Component[] {Box.createHorizontalStrut(15), yNegativeLabel, yMinusLabel, yNegativeColumnCombo});
        box1.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(
                box1, 2,
                new Component[] {yErrorValueRadio, yErrorTypeCombo, yPlusMinusLabel, yErrorValueField});
        box1.add(Box.createVerticalStrut(5));
        
        xyErrorBox.add(box);
        xyErrorBox.add(TextSeparatorBorder.createVerticalSeparator());
        xyErrorBox.add(box1);
        
        // NORTH keeps the stacked boxes at their preferred height at the top of the panel instead
        // of stretching them.
        setLayout(new BorderLayout());
        add(everythingBox, BorderLayout.NORTH);
        
        tableNameField.setEditable(false);
        tableLinkField.setEditable(false);
        tableNameField.setFocusable(false);
        tableLinkField.setFocusable(false);
        // Names are set once here; later renames arrive through onRename.
        updateTableNames();

        // Listeners are attached before refreshControls runs, so that call depends on the
        // listening flag to keep the refill from being written back.
        ColumnComboListener listener = new ColumnComboListener(this);
        xColumnCombo.addActionListener(listener);
        xPositiveColumnCombo.addActionListener(listener);
        xNegativeColumnCombo.addActionListener(listener);
        yColumnCombo.addActionListener(listener);
        yPositiveColumnCombo.addActionListener(listener);
        yNegativeColumnCombo.addActionListener(listener);
        xErrorColumnsRadio.addActionListener(listener);
        yErrorColumnsRadio.addActionListener(listener);
        xErrorValueRadio.addActionListener(listener);
        yErrorValueRadio.addActionListener(listener);
        xErrorValueField.addActionListener(listener);
        yErrorValueField.addActionListener(listener);

        tableLinkField.setToolTipText("Click to open Table");
        tableLinkField.setForeground(Color.blue);
        tableLinkField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Clicking the link text opens the table through the owner's options.
        tableLinkField.addMouseListener(new TableLinkMouseListener(this));

        // The type combos get their own listeners, which select the value radio first, so choosing
        // a type also switches that axis to value mode.
        xErrorTypeCombo.addActionListener(new XErrorValueListener(this));
        yErrorTypeCombo.addActionListener(new YErrorValueListener(this));
        
        refreshControls();
    }

    /**
     * The link field shows the parent and table names joined by " | ".
     */
    private void updateTableNames()
    {
        tableNameField.setText(table.getParent().getName());
        tableLinkField.setText(table.getParent().getName() + " | " + table.getName());
    }
    
    /**
     * Rebuilds the widgets from the table and the graph data instead of patching them, so it
     * serves every structural change.
     */
    private void refreshControls()
    {
        listening = false;

        // Only an owner graph has a baseline column to show.
        if (fitPlot != null)
            baselineField.setText(fitPlot.getBaselineYData().getDisplayName());

        // The combos are emptied and refilled in full; selections are then restored from the graph
        // data, not from the old combo state.
        xColumnCombo.removeAllItems();
        xPositiveColumnCombo.removeAllItems();
        xNegativeColumnCombo.removeAllItems();
        yColumnCombo.removeAllItems();
        yPositiveColumnCombo.removeAllItems();
        yNegativeColumnCombo.removeAllItems();

        // The X combo starts with "<Index>" and each error combo with "<None>", so their column
        // items sit one position later; the Y combo has no such item, which is why the calls below
        // pass adjust 1 for the others and 0 for Y.
        xColumnCombo.addItem("<Index>");
        String nullStr = "<None>";
        xPositiveColumnCombo.addItem(nullStr);
        xNegativeColumnCombo.addItem(nullStr);
        yPositiveColumnCombo.addItem(nullStr);
        yNegativeColumnCombo.addItem(nullStr);

        // Read again on every refresh because adding, removing or swapping series can move the
        // baseline column's index; with no owner graph it stays -1.
        if (fitPlot != null)
            excludedColumn = fitPlot.getBaselineYData().getIndex();

        // Every combo gets the same labels in the same order, so one index mapping serves them
        // all.
        for (int i=0; i<table.getSeriesCount(); i++) {
            if (i != excludedColumn) {
                String str = TableView.htmlColumnLabelAt(table, i);
                xColumnCombo.addItem(str);
                xPositiveColumnCombo.addItem(str);
                xNegativeColumnCombo.addItem(str);
                yColumnCombo.addItem(str);
                yPositiveColumnCombo.addItem(str);
                yNegativeColumnCombo.addItem(str);
            }
        }

        selectComboItem(xColumnCombo, graphData.getXData(), 1);
        // A null Y column selects index 0, which here is the first listed column, not a
        // placeholder.
        selectComboItem(yColumnCombo, graphData.getYData(), 0);

        selectComboItem(xPositiveColumnCombo, graphData.getXPlusError(), 1);
        selectComboItem(xNegativeColumnCombo, graphData.getXMinusError(), 1);
        selectComboItem(yPositiveColumnCombo, graphData.getYPlusError(), 1);
        selectComboItem(yNegativeColumnCombo, graphData.getYMinusError(), 1);

        // error type 0 means error columns; other types map to the type combo index + 1
        if (graphData.getXErrorType() == 0)
            xErrorColumnsRadio.setSelected(true);
        else {
            xErrorValueRadio.setSelected(true);
            // Setting the type index fires the X type listener, which selects the value radio
            // again and calls handleAction; with listening false nothing is written.
            xErrorTypeCombo.setSelectedIndex(graphData.getXErrorType() - 1);
        }
            
        if (graphData.getYErrorType() == 0)
            yErrorColumnsRadio.setSelected(true);
        else {
            yErrorValueRadio.setSelected(true);
            yErrorTypeCombo.setSelectedIndex(graphData.getYErrorType() - 1);
        }
            
        xErrorValueField.setValue(graphData.getXErrorValue());
        yErrorValueField.setValue(graphData.getYErrorValue());

        // Enabled states follow the radios and type combos just set.
        updateEnabledState();
        // Restored only after all programmatic changes are done.
        listening = true;
    }
    
    /**
     * Maps a column's table index to a combo index, and a null column to item 0. With
     * excludedColumn 2 and adjust 1, column 4 becomes 1 + 3 = 4 and column 1 becomes 1 + 1 = 2.
     * With no exclusion, column 4 becomes 4 + 1 = 5.
     */
    private void selectComboItem(JComboBox combo, DataColumn column, int adjust)
    {
        if (column == null)
            combo.setSelectedIndex(0);
        else {
            int selIdx = column.getIndex();
            if (excludedColumn >= 0)
                selIdx = adjust + (selIdx < excludedColumn ? selIdx : selIdx-1);
            else
                selIdx += adjust;
            combo.setSelectedIndex(selIdx);
        }
    }

    /**
     * Inverse of selectComboItem. With excludedColumn 2 and adjust 1, combo index 4 gives 3; that
     * is at or past the exclusion, so it becomes column 4. A negative result means the placeholder
     * item or no selection: the X combo then yields the table's null series, and every other combo
     * yields null.
     */
    private DataColumn getSelectedColumn(JComboBox combo, int adjust, boolean isX)
    {
        int selIdx = combo.getSelectedIndex() - adjust;
        if (excludedColumn >= 0 && selIdx >= excludedColumn)
            selIdx += 1;

        if (selIdx >= 0)
            return table.getSeriesAt(selIdx);
        else if (isX)
            return table.getNullSeries();
        else
            return null;
    }
                                
    /**
     * Column combos are enabled only in columns mode, and the value field only in value mode with
     * a type other than the third entry, "Std. Deviation". Called from refreshControls and from
     * the listeners before handleAction.
     */
    final void updateEnabledState()
    {
        boolean enable = xErrorColumnsRadio.isSelected();
        xPositiveLabel.setEnabled(enable);
        xNegativeLabel.setEnabled(enable);
        xPlusLabel.setEnabled(enable);
        xMinusLabel.setEnabled(enable);
        xPositiveColumnCombo.setEnabled(enable);
        xNegativeColumnCombo.setEnabled(enable);
            
        enable = xErrorValueRadio.isSelected() && (xErrorTypeCombo.getSelectedIndex() != 2);
        xPlusMinusLabel.setEnabled(enable);
        xErrorValueField.setEnabled(enable);
            
        enable = yErrorColumnsRadio.isSelected();
        yPositiveLabel.setEnabled(enable);
        yNegativeLabel.setEnabled(enable);
        yPlusLabel.setEnabled(enable);
        yMinusLabel.setEnabled(enable);
        yPositiveColumnCombo.setEnabled(enable);
        yNegativeColumnCombo.setEnabled(enable);
            
        enable = yErrorValueRadio.isSelected() && (yErrorTypeCombo.getSelectedIndex() != 2);
        yPlusMinusLabel.setEnabled(enable);
        yErrorValueField.setEnabled(enable);
    }

    /**
     * Dispatches on the widget that fired. Each branch executes a SetPlotData with a target code:
     * 0 and 1 for the X and Y columns, 2 to 5 for the X plus, X minus, Y plus and Y minus error
     * columns, 6 and 7 for the X and Y error type, and 8 and 9 for the X and Y error values.
     */
    void handleAction(Object source)
    {
        // Checked again here because the error type listeners call this method without checking
        // the flag.
        if (!listening) return;

        // Each branch matches one widget, so one event produces at most one command, apart from
        // the mirroring below.
        if (xColumnCombo.equals(source))
            new SetPlotData(graphData, getSelectedColumn(xColumnCombo, 1, true), 0).execute();
        
        else if (yColumnCombo.equals(source))
            new SetPlotData(graphData, getSelectedColumn(yColumnCombo, 0, false), 1).execute();
        
        else if (xPositiveColumnCombo.equals(source)) {
            new SetPlotData(graphData, getSelectedColumn(xPositiveColumnCombo, 1, false), 2).execute();
            // Mirroring the plus choice to the minus combo fires that combo's action event, which
            // stores the same column as the minus error too.
            xNegativeColumnCombo.setSelectedIndex(xPositiveColumnCombo.getSelectedIndex());
        }
            
        else if (xNegativeColumnCombo.equals(source))
            new SetPlotData(graphData, getSelectedColumn(xNegativeColumnCombo, 1, false), 3).execute();
                
        else if (yPositiveColumnCombo.equals(source)) {
            new SetPlotData(graphData, getSelectedColumn(yPositiveColumnCombo, 1, false), 4).execute();
            // Same mirroring for Y: the minus combo's own event then stores the chosen column
            // under code 5.
            yNegativeColumnCombo.setSelectedIndex(yPositiveColumnCombo.getSelectedIndex());
        }
            
        else if (yNegativeColumnCombo.equals(source))
            new SetPlotData(graphData, getSelectedColumn(yNegativeColumnCombo, 1, false), 5).execute();
                
        else if (xErrorColumnsRadio.equals(source))
            new SetPlotData(graphData, 0, 6).execute();
                
        else if (xErrorValueRadio.equals(source) || xErrorTypeCombo.equals(source))
            new SetPlotData(graphData, xErrorTypeCombo.getSelectedIndex() + 1, 6).execute();
                
        else if (xErrorValueField.equals(source))
            new SetPlotData(graphData, xErrorValueField.getValue(), 8).execute();
                
        else if (yErrorColumnsRadio.equals(source))
            new SetPlotData(graphData, 0, 7).execute();
                
        else if (yErrorValueRadio.equals(source) || yErrorTypeCombo.equals(source))
            new SetPlotData(graphData, yErrorTypeCombo.getSelectedIndex() + 1, 7).execute();
                
        else if (yErrorValueField.equals(source))
            new SetPlotData(graphData, yErrorValueField.getValue(), 9).execute();
    }

    //=============== GraphDataListener ================
    @Override
    public void onPointChanged(GraphData data, DataColumn column)
    {}

    @Override
    public void onGraphChanged(GraphData data)
    {
        // Any graph change rebuilds everything, including selections, from the graph data.
        refreshControls();
    }
        
    //=============== NameChangeListener =================
    @Override
    public void onRename(DataSet table, String name)
    {
        // Only the names change, so the combos are left alone.
        updateTableNames();
    }

    //==================== TableListener =================
    @Override
    public void seriesAdded(DataColumn column)
    {
        // The combo lists and the excluded index must follow the table's new series.
        refreshControls();
    }

    @Override
    public void seriesRemoved(DataColumn column)
    {
        // A removed series shifts later indices, so the combos and selections are rebuilt.
        refreshControls();
    }

    @Override
    public void changed()
    {}

    @Override
    public void valuesSwapped(int i, int j)
    {
        // Swapped positions change which combo index each column sits at, so the controls are
        // rebuilt.
        refreshControls();
    }

    //===================================================
    public void removeListeners()
    {
        // Unregisters from the same data object the constructor chose: the owner graph's data set
        // when there is an owner graph.
        if (fitPlot != null) {
            fitPlot.getDataSet().removeListener(this);
        } else {
            graphData.removeListener(this);
        }
        table.removeListener(this);
        table.removeNameChangeListener(this);
        // The parent is checked for null here, although the constructor registered on it without a
        // check.
        if (table.getParent() != null)
            table.getParent().removeNameChangeListener(this);
    }
}
