/*
 * Builds the editor for how a matrix color plot gets its coordinates: three stacked sections let
 * the user pick an x source and a y source (explicit range, first row or column of the table, or a
 * chosen column) and the table that supplies z. The constructor takes the MatrixMapData from the
 * ColorMapSeries, listens to it, builds the widgets, attaches one listener object per control and
 * then copies the dataset state into them. Each listener class builds a ColorMapDataEditAction on
 * the shared dataset and hands it to runEdit, which executes it and rescales the axis showing the
 * series. Dataset events return through onModelChanged to refreshFromModel, and release undoes the
 * registration.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for choosing the x, y and z (color) values of a matrix color plot.
 * For x and y the user can choose between (1) setting explicit start and
 * end values, (2) using the first row (x) or first column (y) of the
 * table, or (3) using a specified column. The z values come from a
 * matrix table.
 */
public class PlotRangePanel
        extends JPanel
        implements ColorMapListener
{

    /**
     * Series being edited; its provider context feeds the three table choosers, and runEdit looks
     * for it among each axis' curves.
     */
    final ColorMapSeries controller;
    /**
     * Color map of the controller, cast once in the constructor, so a series whose map is not a
     * MatrixMapData fails there with a ClassCastException; every edit action targets this object.
     */
    final MatrixMapData dataset;

    private JPanel xPanel = new JPanel(new BorderLayout());
    private JRadioButton xCustomButton = new JRadioButton("Custom:");
    private JLabel xFromLabel = new JLabel("From:");
    /**
     * Package-private like the other fields and choosers below because the separate listener
     * classes read their values directly.
     */
    PersistentPanel xFromField = new PersistentPanel(8);
    private JLabel xToLabel = new JLabel("to:");
    PersistentPanel xToField = new PersistentPanel(8);
    private JLabel xStepLabel = new JLabel("Step:");
    PersistentPanel xStepField = new PersistentPanel(8);
    private JRadioButton firstRowButton
            = new JRadioButton("First Row in Table");
    private JRadioButton xColumnButton = new JRadioButton("X Column:");
    /**
     * Created in layoutComponents rather than here, since field initializers run before the
     * constructor assigns controller, whose provider context the chooser needs; null until then.
     */
    TableChooserPanel xColumnCombo;

    private JPanel yPanel = new JPanel(new BorderLayout());
    private JRadioButton yCustomButton = new JRadioButton("Custom:");
    private JLabel yFromLabel = new JLabel("From:");
    PersistentPanel yFromField = new PersistentPanel(8);
    private JLabel yToLabel = new JLabel("to:");
    PersistentPanel yToField = new PersistentPanel(8);
    private JLabel yStepLabel = new JLabel("Step:");
    PersistentPanel yStepField = new PersistentPanel(8);
    private JRadioButton firstColumnButton
            = new JRadioButton("First Column in Table");
    private JRadioButton yColumnButton = new JRadioButton("Y Column:");
    /**
     * Built in layoutComponents for the same reason as xColumnCombo.
     */
    TableChooserPanel yColumnCombo;

    private JPanel zPanel = new JPanel(new BorderLayout());
    private JLabel matrixTableLabel = new JLabel("Matrix Table:");
    /**
     * Chooser for the matrix table itself; its selected table, not a column, becomes the z source
     * through ZColumnListener.
     */
    TableChooserPanel zColumnCombo;

    /**
     * Creates a new panel.
     */
    public PlotRangePanel(ColorMapSeries c) {
        // Order matters: layoutComponents reads controller and creates the choosers that
        // addListeners attaches to, and refreshFromModel needs every widget to exist.
        super();
        controller = c;
        dataset = (MatrixMapData) controller.getColorMap();
        dataset.addListener(this);
        layoutComponents();
        addListeners();
        refreshFromModel();
    }

    /**
     * Lay out the components.
     */
    private void layoutComponents() {
        xColumnCombo = new TableChooserPanel(
                controller.getProvider().getContext(), true);
        yColumnCombo = new TableChooserPanel(
                controller.getProvider().getContext(), true);
        zColumnCombo = new TableChooserPanel(
                controller.getProvider().getContext(), false);

        /* X panel */
        xPanel.setBorder(new TextSeparatorBorder("X Values"));
        ComponentGroups.prepare(xFromField);
        ComponentGroups.prepare(xToField);
        ComponentGroups.prepare(xStepField);
        ComponentGroups.prepare(xColumnCombo);
        // The three x options are exclusive; refreshFromModel selects one only when getXType
        // equals one of its three strings, otherwise the earlier selection stays.
        ButtonGroup xGroup = new ButtonGroup();
        xGroup.add(xCustomButton);
        xGroup.add(firstRowButton);
        xGroup.add(xColumnButton);
        Box xn = Box.createVerticalBox();
        xPanel.add(xn, BorderLayout.NORTH);
        xn.add(ComponentGroups.group(new Component[]{
                xCustomButton, xFromLabel, xFromField,
                xToLabel, xToField, xStepLabel, xStepField}));
        xn.add(Box.createVerticalStrut(3));
        xn.add(ComponentGroups.group(new Component[]{firstRowButton}));
        xn.add(Box.createVerticalStrut(3));
        xn.add(ComponentGroups.group(
                new Component[]{xColumnButton, xColumnCombo}));
        xn.add(Box.createVerticalStrut(5));

        /* Y panel */
        yPanel.setBorder(new TextSeparatorBorder("Y Values"));
        ComponentGroups.prepare(yFromField);
        ComponentGroups.prepare(yToField);
        ComponentGroups.prepare(yStepField);
        ComponentGroups.prepare(yColumnCombo);
        // Same exclusive grouping for y, restored from getYType.
        ButtonGroup yGroup = new ButtonGroup();
        yGroup.add(yCustomButton);
        yGroup.add(firstColumnButton);
        yGroup.add(yColumnButton);
        Box yn = Box.createVerticalBox();
        yPanel.add(yn, BorderLayout.NORTH);
        yn.add(ComponentGroups.group(new Component[]{
                yCustomButton, yFromLabel, yFromField,
                yToLabel, yToField, yStepLabel, yStepField}));
        yn.add(Box.createVerticalStrut(3));
        yn.add(ComponentGroups.group(new Component[]{firstColumnButton}));
        yn.add(Box.createVerticalStrut(3));
        yn.add(ComponentGroups.group(
                new Component[]{yColumnButton, yColumnCombo}));
        yn.add(Box.createVerticalStrut(5));

        /* Z panel */
        zPanel.setBorder(new TextSeparatorBorder("Z (Color) Values"));
        ComponentGroups.prepare(zColumnCombo);
        Box zn = Box.createVerticalBox();
        zPanel.add(zn, BorderLayout.NORTH);
        zn.add(ComponentGroups.group(
                new Component[]{matrixTableLabel, zColumnCombo}));
        zn.add(Box.createVerticalStrut(10));

        // The sections go into NORTH of a BorderLayout so they keep their preferred height and
        // extra vertical space stays empty below them.
        Box n = Box.createVerticalBox();
        n.add(xPanel);
        n.add(yPanel);
        n.add(zPanel);
        setLayout(new BorderLayout());
        add(n, BorderLayout.NORTH);
    }

    /**
     * Add the listeners for buttons, fields and table choosers.
     */
    private void addListeners() {
        // Each control gets its own listener object holding this panel; the listeners read the
        // fields above and call runEdit, updateEnabledState or refreshFromModel.
        xCustomButton.addActionListener(new XCustomListener(this));
        firstRowButton.addActionListener(new XFirstRowListener(this));
        xColumnButton.addActionListener(new XColumnListener2(this));
        xFromField.addActionListener(new XFromListener(this));
        xToField.addActionListener(new XToListener(this));
        xStepField.addActionListener(new XStepListener(this));
        xColumnCombo.addSelectionListener(new XColumnComboListener(this));

        yCustomButton.addActionListener(new YCustomListener(this));
        firstColumnButton.addActionListener(
                new YFirstColumnListener(this));
        yColumnButton.addActionListener(new YColumnListener(this));
        yFromField.addActionListener(new YFromListener(this));
        yToField.addActionListener(new YToListener(this));
        yStepField.addActionListener(new YStepListener(this));
        yColumnCombo.addSelectionListener(new YColumnComboListener(this));

        zColumnCombo.addSelectionListener(new ZColumnListener(this));
    }

    /**
     * Run the given edit action on the current dataset, then rescale
     * the axis of the figure that shows this series.
     */
    void runEdit(ColorMapDataEditAction edit) {
        // The edit runs before the bounds are computed, so the new axis range reflects the changed
        // data.
        edit.execute();
        // Rescaling happens only when the dataset's axes object is a Figure; otherwise the edit
        // alone is applied.
        if (dataset.getAxes() instanceof Figure) {
            Figure p = (Figure) dataset.getAxes();
            for (int i = 0; i < p.getAxesCount(); i++) {
                // The first axis whose curve list holds this series is rescaled and the loop
                // stops; if no axis holds it, the scale is left unchanged.
                if (p.getCurves(i).contains(controller)) {
                    double[] b = p.computeBounds(i, p.getCurves(i));
                    // A null result from computeBounds leaves the scale as it is; otherwise the
                    // four values b[0] to b[3] go in that order to ScaleChangeAction.
                    if (b != null) {
                        ScaleChangeAction chg = new ScaleChangeAction(
                                p.getAxis(i), b[0], b[1], b[2], b[3]);
                        chg.perform();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Update the panel to reflect current dataset settings.
     */
    final void refreshFromModel() {
        // The type strings are the same ones the x listeners pass to setLabel; any other value
        // leaves the current radio selection untouched.
        if ("range".equals(dataset.getXType())) {
            xCustomButton.setSelected(true);
        } else if ("first_values".equals(dataset.getXType())) {
            firstRowButton.setSelected(true);
        } else if ("column".equals(dataset.getXType())) {
            xColumnButton.setSelected(true);
        }
        xFromField.setValue(dataset.getXRange().getMin());
        xToField.setValue(dataset.getXRange().getMax());
        // The step shown is the spacing of evenly placed columns: with range 0 to 10 and 6 columns
        // it is 10 / 5 = 2. With fewer than two columns the divisor would be zero or negative, so
        // NaN is shown instead, and XStepListener makes no edit in that case.
        if (dataset.columnCount() >= 2) {
            xStepField.setValue(
                    (dataset.getXRange().getMax()
                     - dataset.getXRange().getMin())
                    / (dataset.columnCount() - 1.0));
        } else {
            xStepField.setValue(Double.NaN);
        }
        xColumnCombo.setSelectedColumn(dataset.getXColumn());

        if ("range".equals(dataset.getYType())) {
            yCustomButton.setSelected(true);
        } else if ("first_values".equals(dataset.getYType())) {
            firstColumnButton.setSelected(true);
        } else if ("column".equals(dataset.getYType())) {
            yColumnButton.setSelected(true);
        }
        yFromField.setValue(dataset.getYRange().getMin());
        yToField.setValue(dataset.getYRange().getMax());
        // Y uses rowCount the same way: range -1 to 1 over 5 rows gives a step of 2 / 4 = 0.5.
        if (dataset.rowCount() >= 2) {
            yStepField.setValue(
                    (dataset.getYRange().getMax()
                     - dataset.getYRange().getMin())
                    / (dataset.rowCount() - 1.0));
        } else {
            yStepField.setValue(Double.NaN);
        }
        yColumnCombo.setSelectedColumn(dataset.getYColumn());

        // The matrix chooser shows the dataset's source table, the same table XColumnListener2 and
        // YColumnListener copy for their choosers.
        zColumnCombo.setSelectedTable(dataset.getSource());

        // Runs last so the enabled widgets match the radio selection just restored.
        updateEnabledState();
    }

    /**
     * Update the panel's enabled state to reflect panel settings.
     */
    final void updateEnabledState() {
        // Only the inputs of the selected option are editable; with the first-row or first-column
        // option both the range fields and the column chooser of that axis are disabled.
        boolean isXRange = xCustomButton.isSelected();
        xFromLabel.setEnabled(isXRange);
        xFromField.setEnabled(isXRange);
        xToLabel.setEnabled(isXRange);
        xToField.setEnabled(isXRange);
        xStepLabel.setEnabled(isXRange);
        xStepField.setEnabled(isXRange);

        boolean isYRange = yCustomButton.isSelected();
        yFromLabel.setEnabled(isYRange);
        yFromField.setEnabled(isYRange);
        yToLabel.setEnabled(isYRange);
        yToField.setEnabled(isYRange);
        yStepLabel.setEnabled(isYRange);
        yStepField.setEnabled(isYRange);

        xColumnCombo.setEnabled(xColumnButton.isSelected());
        yColumnCombo.setEnabled(yColumnButton.isSelected());
    }

    /**
     * Called when the color map changes.
     */
    public void onModelChanged(ColorMapEvent ev) {
        // Every event triggers a full reload of all widgets from the dataset, whatever changed.
        refreshFromModel();
    }

    /**
     * Forwards to onModelChanged, so both notification methods share the same refresh.
     */
    public void onColorMapChanged(ColorMapEvent ev) {
        onModelChanged(ev);
    }

    /**
     * Release any needed resources, so that this panel can go away.
     */
    public void release() {
        // Undoes the registration made in the constructor so dataset events stop reaching
        // refreshFromModel, then disposes the dialogs of all three choosers.
        dataset.removeListener(this);

        xColumnCombo.disposeDialog();
        yColumnCombo.disposeDialog();
        zColumnCombo.disposeDialog();
    }

}
