/*
 * Edits the tick and grid attributes of one axis direction on owner.target through a two-column
 * panel, with tick controls on the left and grid controls on the right. loadValues copies the
 * stored attributes into the controls. actionPerformed sends each user change back as one undoable
 * AttributeSetter, or through owner.applyNumber for the two grid widths. Both paths end in
 * refreshEnabled, so the enabled states follow the check boxes after each load or edit. The
 * owner.listening guard is what keeps loadValues from writing its own values back.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ticks and grid of one direction of an axes box. Every control writes an attribute named
 * direction + suffix on owner.target, e.g. "h" + "_major_num_val" gives "h_major_num_val".
 */
class AxisBreakTab extends JPanel implements ActionListener {
  /**
   * "h" for the x axes or "v" for the y axes.
   */
  private String direction;

  /**
   * Tick controls: the number and minor fields hold counts, while the step and first-tick fields
   * hold real values.
   */
  private JLabel          numberLabel = new JLabel("Number of Ticks:");
  private ExpressionField numberField = new ExpressionField(10, true);
  private JCheckBox       incrCheck = new JCheckBox("Fixed Step:");
  private ExpressionField incrField = new ExpressionField(10, true);
  private JCheckBox       firstCheck = new JCheckBox("First Tick at:");
  private ExpressionField firstField = new ExpressionField(10, true);
  private JLabel          minorLabel = new JLabel("Minor Ticks per Step:");
  private ExpressionField minorField = new ExpressionField(10, true);

  /**
   * Major grid controls; all of them except the check box are enabled only while it is ticked.
   */
  private JCheckBox       majorGridCheck = new JCheckBox("Major Grid:");
  private ColorButton     majorGridColor;
  private ItemRenderComboBox majorGridStyle = new ItemRenderComboBox();
  private JLabel          majorGridWidthLabel = new JLabel("Width, pt:");
  private NumericComboBox majorGridWidth = new NumericComboBox();

  /**
   * Minor grid controls, enabled by minorGridCheck in the same way.
   */
  private JCheckBox       minorGridCheck = new JCheckBox("Minor Grid:");
  private ColorButton     minorGridColor;
  private ItemRenderComboBox minorGridStyle = new ItemRenderComboBox();
  private JLabel          minorGridWidthLabel = new JLabel("Width, pt:");
  private NumericComboBox minorGridWidth = new NumericComboBox();

  /** Owner of the panel; it holds the link to the target settings. */
  final AxesPanel owner;

  /**
   * Expects owner.plot to be set already, since both color buttons are built from it here.
   */
  public AxisBreakTab(AxesPanel owner, String direction) {
    this.owner = owner;
    this.direction = direction;
    majorGridColor = new ColorButton(owner.plot, "Major Grid Color");
    minorGridColor = new ColorButton(owner.plot, "Minor Grid Color");
    // Integer mode applies to the two count fields only; actionPerformed still rounds their values
    // before storing them.
    numberField.setIntegerMode(true);
    minorField.setIntegerMode(true);
    // Capping the maximum at the minimum size keeps the vertical Box rows from stretching the
    // fields.
    numberField.setMaximumSize(numberField.getMinimumSize());
    incrField.setMaximumSize(incrField.getMinimumSize());
    firstField.setMaximumSize(firstField.getMinimumSize());
    minorField.setMaximumSize(minorField.getMinimumSize());

    // The tick column stacks four rows, each led by a label or check box, with 5-pixel struts
    // between them.
    Box ticksPart = Box.createVerticalBox();
    ComponentGroups.addRow(ticksPart, numberLabel, numberField);
    ticksPart.add(Box.createVerticalStrut(5));
    ComponentGroups.addRow(ticksPart, incrCheck, incrField);
    ticksPart.add(Box.createVerticalStrut(5));
    ComponentGroups.addRow(ticksPart, firstCheck, firstField);
    ticksPart.add(Box.createVerticalStrut(5));
    ComponentGroups.addRow(ticksPart, minorLabel, minorField);

    // A 10-pixel gap separates the major grid rows from the minor ones, twice the gap used between
    // rows.
    Box gridPart = Box.createVerticalBox();
    ComponentGroups.addRow(gridPart, majorGridCheck, majorGridColor, majorGridStyle);
    gridPart.add(Box.createVerticalStrut(5));
    ComponentGroups.addRow(gridPart, majorGridWidthLabel, majorGridWidth);
    gridPart.add(Box.createVerticalStrut(10));
    ComponentGroups.addRow(gridPart, minorGridCheck, minorGridColor, minorGridStyle);
    gridPart.add(Box.createVerticalStrut(5));
    ComponentGroups.addRow(gridPart, minorGridWidthLabel, minorGridWidth);

    // Both titled columns have weight 1.0, so extra width is split evenly between them; the
    // separator in column 1 has weight 0 and keeps its own width.
    JPanel bodyPanel = new JPanel(new GridBagLayout());
    Insets noInsets = new Insets(0, 0, 0, 0);
    bodyPanel.add(AxesPanel.titledPanel(ticksPart, "Major & Minor Ticks"), new GridBagConstraints(0, 0, 1, 1, 1.0,
        1.0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noInsets, 0, 0));
    bodyPanel.add(TextSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noInsets, 0, 0));
    bodyPanel.add(AxesPanel.titledPanel(gridPart, "Grid"), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noInsets, 0, 0));
    // Placed in NORTH, the body keeps its preferred height and stays at the top of the tab.
    setLayout(new BorderLayout());
    add(bodyPanel, BorderLayout.NORTH);

    // Entry i carries style i, so the combo index equals the stored grid style.
    for (int i = 0; i < CurveTarget.styles.size(); i++) {
      // The same style object goes into both combos; entries differ only in their dash style
      // index, and the width is fixed at 2.0.
      BasicStyle style = new BasicStyle();
      style.putInt("style", i);
      style.putDouble("width", 2.0);
      majorGridStyle.addItem(style);
      minorGridStyle.addItem(style);
    }
    for (Object scaleStep : PageSettings.scaleSteps) {
      majorGridWidth.addItem(scaleStep);
      minorGridWidth.addItem(scaleStep);
    }
    // Editable, so widths that are not among the listed steps can be typed in.
    majorGridWidth.setEditable(true);
    minorGridWidth.setEditable(true);

    // Listeners come after the items, so filling the combos fires nothing here.
    numberField.addActionListener(this);
    incrCheck.addActionListener(this);
    incrField.addActionListener(this);
    firstCheck.addActionListener(this);
    firstField.addActionListener(this);
    minorField.addActionListener(this);
    majorGridCheck.addActionListener(this);
    majorGridColor.addActionListener(this);
    majorGridStyle.addActionListener(this);
    majorGridWidth.addActionListener(this);
    minorGridCheck.addActionListener(this);
    minorGridColor.addActionListener(this);
    minorGridStyle.addActionListener(this);
    minorGridWidth.addActionListener(this);
  }

  /**
   * A fixed step replaces the number of ticks; each grid check box enables its own controls.
   */
  private void refreshEnabled() {
    // Example: with Fixed Step ticked, the tick number label and field grey out and the step field
    // is enabled; with it unticked, the reverse holds. The check boxes themselves are never
    // disabled here.
    numberLabel.setEnabled(!incrCheck.isSelected());
    numberField.setEnabled(!incrCheck.isSelected());
    incrField.setEnabled(incrCheck.isSelected());
    firstField.setEnabled(firstCheck.isSelected());
    boolean include = majorGridCheck.isSelected();
    majorGridColor.setEnabled(include);
    majorGridStyle.setEnabled(include);
    majorGridWidthLabel.setEnabled(include);
    majorGridWidth.setEnabled(include);
    include = minorGridCheck.isSelected();
    minorGridColor.setEnabled(include);
    minorGridStyle.setEnabled(include);
    minorGridWidthLabel.setEnabled(include);
    minorGridWidth.setEnabled(include);
  }

  /**
   * Each control maps to one attribute, sent as its own setter command.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // Events raised while loadValues fills the controls are dropped.
    if (!owner.listening) return;
    Object object = event.getSource();
    // The source is matched against each control in turn. Counts are rounded and clamped: a tick
    // number of 0.4 is stored as "1" and 7.6 as "8", while a minor count of -2 is stored as "0". A
    // step of -0.5 is stored as "0.5". Colors are stored as the ARGB int from getRGB and grid
    // styles as the combo index, while widths go through owner.applyNumber with the full key.
    if (numberField.equals(object))
      set("_major_num_val", Integer.toString((int) Math.max(1, Math.round(numberField.getValue()))));
    else if (incrCheck.equals(object))
      set("_major_incr", Boolean.toString(incrCheck.isSelected()));
    else if (incrField.equals(object))
      set("_major_incr_val", Double.toString(Math.abs(incrField.getValue())));
    else if (firstCheck.equals(object))
      set("_major_first", Boolean.toString(firstCheck.isSelected()));
    else if (firstField.equals(object))
      set("_major_first_val", Double.toString(firstField.getValue()));
    else if (minorField.equals(object))
      set("_minor_val", Integer.toString((int) Math.max(0, Math.round(minorField.getValue()))));
    else if (majorGridCheck.equals(object))
      set("_major_grid", Boolean.toString(majorGridCheck.isSelected()));
    else if (majorGridColor.equals(object))
      set("_major_grid_color", Integer.toString(majorGridColor.getColorWithAlpha().getRGB()));
    else if (majorGridStyle.equals(object))
      set("_major_grid_style", Integer.toString(majorGridStyle.getSelectedIndex()));
    else if (majorGridWidth.equals(object))
      owner.applyNumber(majorGridWidth, owner.target, direction + "_major_grid_width");
    else if (minorGridCheck.equals(object))
      set("_minor_grid", Boolean.toString(minorGridCheck.isSelected()));
    else if (minorGridColor.equals(object))
      set("_minor_grid_color", Integer.toString(minorGridColor.getColorWithAlpha().getRGB()));
    else if (minorGridStyle.equals(object))
      set("_minor_grid_style", Integer.toString(minorGridStyle.getSelectedIndex()));
    else if (minorGridWidth.equals(object))
      owner.applyNumber(minorGridWidth, owner.target, direction + "_minor_grid_width");
    // Runs after every event that passes the guard, so ticking a check box updates the enabled
    // controls at once.
    refreshEnabled();
  }

  /**
   * Each call is a separate command; for direction "v", the suffix "_major_grid" becomes the key
   * "v_major_grid".
   */
  private void set(String suffix, String value) {
    new AttributeSetter(owner.target, direction + suffix, value).execute();
  }

  /**
   * Fills every control from owner.target, then updates the enabled states.
   */
  public void loadValues() {
    // Reads the same keys that actionPerformed writes, using the integer, boolean, double or color
    // getter that matches each control.
    numberField.setValue(owner.target.getInt(direction + "_major_num_val"));
    incrCheck.setSelected(owner.target.getBoolean(direction + "_major_incr"));
    incrField.setValue(owner.target.getDouble(direction + "_major_incr_val"));
    firstCheck.setSelected(owner.target.getBoolean(direction + "_major_first"));
    firstField.setValue(owner.target.getDouble(direction + "_major_first_val"));
    minorField.setValue(owner.target.getInt(direction + "_minor_val"));

    majorGridCheck.setSelected(owner.target.getBoolean(direction + "_major_grid"));
    majorGridColor.setColor(owner.target.getColor(direction + "_major_grid_color"));
    majorGridStyle.setSelectedIndex(owner.target.getInt(direction + "_major_grid_style"));
    majorGridWidth.setSelectedItem(owner.target.getDouble(direction + "_major_grid_width"));
    minorGridCheck.setSelected(owner.target.getBoolean(direction + "_minor_grid"));
    minorGridColor.setColor(owner.target.getColor(direction + "_minor_grid_color"));
    minorGridStyle.setSelectedIndex(owner.target.getInt(direction + "_minor_grid_style"));
    minorGridWidth.setSelectedItem(owner.target.getDouble(direction + "_minor_grid_width"));
    // Needed because a load does not reach the refresh in actionPerformed: setSelected on a check
    // box fires no action event.
    refreshEnabled();
  }
}
