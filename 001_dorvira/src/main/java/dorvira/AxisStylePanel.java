/*
 * Builds the editor for one side of an axes box (bottom, top, left or right, picked by the side
 * symbol) and turns each control change into an AttributeSetter on the owner's target
 * GraphSettings. Attribute keys are the side symbol plus a suffix, such as "b_major_width". The
 * constructor lays the controls out in four titled sections and routes every control to
 * actionPerformed. loadValues copies the stored attributes back into the controls, and
 * refreshEnabled greys out each section whose checkbox is cleared. Two apply buttons gather
 * attribute copies into one CompoundCommand, aimed either at the other three sides of the same
 * settings or at every other Axes listed by the owner's owner.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Listens to its own controls: every control registered in the constructor reports to
 * actionPerformed, which tells them apart by the event source.
 */
class AxisStylePanel extends JPanel implements ActionListener {
  /**
   * Side symbol put in front of every attribute key this panel reads or writes; with "l", the
   * major tick width lives under "l_major_width". Assigned only in the constructor.
   */
  private String       axis;

  private JCheckBox    axisLineCheck  = new JCheckBox("Axis Line:");
  /**
   * The color and font buttons are created in the constructor rather than at the field, because
   * they need owner.plot, which only becomes reachable once owner is assigned there.
   */
  private ColorButton  axisLineColor;
  private JLabel       axisLineWidthLabel = new JLabel("Width, pt:");
  private NumericComboBox   axisLineWidth = new NumericComboBox();

  private JCheckBox              titleCheck = new JCheckBox("Title:");
  private DelayedActionTextField titleText  = new DelayedActionTextField(10,true);
  private ColorButton            titleColor;
  private FontButton             titleFont;

  private JCheckBox           majorTicksCheck = new JCheckBox("Major Ticks:");
  private ColorButton         majorColor;
  private JLabel              majorWidthLabel = new JLabel("Width, pt:");
  private NumericComboBox          majorWidth = new NumericComboBox();
  private JLabel              majorLengthLabel = new JLabel("Length, pt:");
  private NumericComboBox          majorLength = new NumericComboBox();
  private JLabel              majorDirLabel = new JLabel("Direction:");
  private NumericComboBox          majorDir = new NumericComboBox();

  private JCheckBox              labelsCheck = new JCheckBox("Labels:");
  private ColorButton            labelsColor;
  private JLabel                 labelsFormatLabel = new JLabel("Format:");
  private FontButton             labelsFont;
  private NumericComboBox             labelsFormat = new NumericComboBox();
  private JLabel                 multiplierLabel = new JLabel("Multiplier:");
  private ExpressionField        labelsMultiplier = new ExpressionField(10,true);
  private JLabel                 prefixLabel = new JLabel("Prefix:");
  private DelayedActionTextField labelsPrefix = new DelayedActionTextField(10,true);
  private JLabel                 suffixLabel = new JLabel("Suffix:");
  private DelayedActionTextField labelsSuffix = new DelayedActionTextField(10,true);

  private JCheckBox      minorTicksCheck = new JCheckBox("Minor Ticks:");
  private ColorButton    minorColor;
  private JLabel         minorWidthLabel = new JLabel("Width, pt:");
  private NumericComboBox     minorWidth = new NumericComboBox();
  private JLabel         minorLengthLabel = new JLabel("Length, pt:");
  private NumericComboBox     minorLength = new NumericComboBox();
  private JLabel         minorDirLabel = new JLabel("Direction:");
  private NumericComboBox     minorDir = new NumericComboBox();

  /**
   * Both buttons are always created and given listeners. The second is placed in the layout only
   * when owner.owner is non-null, and actionPerformed checks the same condition before acting on
   * it.
   */
  private JButton        applyToFourButton = new JButton("Apply Style to 4 Axes");
  private JButton        applyToAllButton = new JButton("Apply to All Axes on Figure");

  /** Owner of the panel (the container). It also holds the link to the target settings **/
  final AxesPanel owner;

  /**
   * @param owner - AxesPanel that specifies the Axes where to apply style; holds the link to target
   * @param sideSymbol - one of 4 side symbols: b,t,l,r
   */
  public AxisStylePanel(AxesPanel owner, String sideSymbol) {
    super();
    this.owner = owner;
    this.axis = sideSymbol;

    titleFont  = new FontButton(owner.plot,"Axis Title Font");
    labelsFont = new FontButton(owner.plot,"Labels Font");

    axisLineWidth.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
    majorLength.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
    majorWidth.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
    minorLength.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
    minorWidth.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");

    // The numeric combos take their width from ObjectPropertiesToolBar.defaultFontSize and their
    // height from majorWidth's own preferred height. Setting the maximum to the same size stops
    // the vertical Box rows from stretching them across the section.
    Dimension numericComboBoxPrefSize = new Dimension(ObjectPropertiesToolBar.defaultFontSize,majorWidth.getPreferredSize().height);
    majorWidth.setPreferredSize(numericComboBoxPrefSize); majorWidth.setMaximumSize(numericComboBoxPrefSize);
    majorLength.setPreferredSize(numericComboBoxPrefSize); majorLength.setMaximumSize(numericComboBoxPrefSize);
    minorWidth.setPreferredSize(numericComboBoxPrefSize); minorWidth.setMaximumSize(numericComboBoxPrefSize);
    minorLength.setPreferredSize(numericComboBoxPrefSize); minorLength.setMaximumSize(numericComboBoxPrefSize);
    axisLineWidth.setPreferredSize(numericComboBoxPrefSize); axisLineWidth.setMaximumSize(numericComboBoxPrefSize);
    // Fixes each direction combo at the size it reports now, before its items are added below, so
    // later item changes do not recompute that size.
    majorDir.setPreferredSize(majorDir.getPreferredSize());
    minorDir.setPreferredSize(minorDir.getPreferredSize());

    // Axis Line part ----------------------------------------------------------
    Box axisLinePart = Box.createVerticalBox();
    // Each section is a vertical Box of rows built by ComponentGroups.addRow, with struts giving
    // fixed gaps between the rows.
    axisLineColor = new ColorButton(owner.plot,"Axis Line Color");
    ComponentGroups.addRow(axisLinePart,axisLineCheck,axisLineColor);
    axisLinePart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(axisLinePart,axisLineWidthLabel,axisLineWidth);
    axisLinePart.add(Box.createVerticalStrut(10));
    axisLinePart.add(ComponentGroups.createRow(-1,new JSeparator(JSeparator.HORIZONTAL)));
    axisLinePart.add(Box.createVerticalStrut(10));
    titleColor = new ColorButton(owner.plot,"Axis Title Color");
    ComponentGroups.addRow(axisLinePart,titleCheck,titleFont,titleColor);
    axisLinePart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(axisLinePart,titleText);
    axisLinePart.add(Box.createVerticalStrut(6));

    // Labels part -------------------------------------------------------------
    Box labelsPart = Box.createVerticalBox();
    labelsColor = new ColorButton(owner.plot,"Labels Color");
    ComponentGroups.addRow(labelsPart,labelsCheck,labelsFont,labelsColor);
    labelsPart.add(Box.createVerticalStrut(5));
    ComponentGroups.addRow(labelsPart,labelsFormatLabel,labelsFormat);
    labelsPart.add(Box.createVerticalStrut(5));
    // Capping each text field's maximum at its minimum size keeps the Box layout from widening it
    // to the full section width.
    labelsMultiplier.setMaximumSize(labelsMultiplier.getMinimumSize());
    ComponentGroups.addRow(labelsPart,multiplierLabel,labelsMultiplier);
    labelsPart.add(Box.createVerticalStrut(5));
    labelsPrefix.setMaximumSize(labelsPrefix.getMinimumSize());
    ComponentGroups.addRow(labelsPart,prefixLabel,labelsPrefix);
    labelsPart.add(Box.createVerticalStrut(5));
    labelsSuffix.setMaximumSize(labelsSuffix.getMinimumSize());
    ComponentGroups.addRow(labelsPart,suffixLabel,labelsSuffix);
    labelsPart.add(Box.createVerticalStrut(5));

    // Major Ticks Part ----------------------------------------------------------
    Box majorTicksPart = Box.createVerticalBox();
    majorColor = new ColorButton(owner.plot,"Major Ticks Color");
    ComponentGroups.addRow(majorTicksPart,majorTicksCheck,majorColor);
    majorTicksPart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(majorTicksPart,majorDirLabel,majorDir);
    majorTicksPart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(majorTicksPart,majorWidthLabel,majorWidth);
    majorTicksPart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(majorTicksPart,majorLengthLabel,majorLength);
    majorTicksPart.add(Box.createVerticalStrut(3));

    // Minor Ticks Part ----------------------------------------------------------
    Box minorTicksPart = Box.createVerticalBox();
    minorColor = new ColorButton(owner.plot,"Minor Ticks Color");
    ComponentGroups.addRow(minorTicksPart,minorTicksCheck,minorColor);
    minorTicksPart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(minorTicksPart,minorDirLabel,minorDir);
    minorTicksPart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(minorTicksPart,minorWidthLabel,minorWidth);
    minorTicksPart.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(minorTicksPart,minorLengthLabel,minorLength);
    minorTicksPart.add(Box.createVerticalStrut(3));

    // ---------------------------------------
    JPanel bodyPanel = new JPanel(new GridBagLayout());
    Insets noInsets = new Insets(0,0,0,0);
    // The sections sit with no insets between them; only the button row below gets 5 pixels above
    // and below.
    Insets fourSidedInsets = noInsets;
    int pageStartAnchor = GridBagConstraints.PAGE_START;
    // prefferedSize holds the fill mode BOTH, so each component is stretched to fill its whole
    // cell in both directions.
    int prefferedSize = GridBagConstraints.BOTH;
    bodyPanel.add(AxesPanel.titledPanel(axisLinePart,"Axis"),
       new GridBagConstraints(0,0,1,1,1.0,1.0,pageStartAnchor,prefferedSize,fourSidedInsets,0,0));
    bodyPanel.add(TextSeparatorBorder.createVerticalSeparator(),
       new GridBagConstraints(1,0,1,2,0.0,0.0,pageStartAnchor,prefferedSize,fourSidedInsets,0,0));
    bodyPanel.add(AxesPanel.titledPanel(labelsPart,"Major Labels"),
       new GridBagConstraints(2,0,1,1,1.0,1.0,pageStartAnchor,prefferedSize,fourSidedInsets,0,0));
    bodyPanel.add(AxesPanel.titledPanel(majorTicksPart,"Major Ticks"),
       new GridBagConstraints(0,1,1,1,1.0,1.0,pageStartAnchor,prefferedSize,fourSidedInsets,0,0));
    bodyPanel.add(AxesPanel.titledPanel(minorTicksPart,"Minor Ticks"),
       new GridBagConstraints(2,1,1,1,1.0,1.0,pageStartAnchor,prefferedSize,fourSidedInsets,0,0));
    // Without owner.owner the first button spans all three columns, because the second button is
    // left out of the grid.
    bodyPanel.add(applyToFourButton,
       new GridBagConstraints(0,2,owner.owner==null ? 3 : 1,1,1.0,1.0,pageStartAnchor,prefferedSize,new Insets(5,0,5,0),0,0));
    if (owner.owner != null)
       bodyPanel.add(applyToAllButton,
         new GridBagConstraints(2,2,1,1,1.0,1.0,pageStartAnchor,prefferedSize,new Insets(5,0,5,0),0,0));

    // ---------------------------------------
    this.setLayout(new BorderLayout());
    // Placing the body at NORTH of a BorderLayout gives it its preferred height and leaves any
    // extra vertical space below it empty.
    this.add(bodyPanel,BorderLayout.NORTH);

    // Items ---------------------------------------
    labelsFormat.addItem("Auto Select (Prefs)");
    labelsFormat.addItem("Decimal: 1000.0");
    labelsFormat.addItem("<html>Scientific: 1.0\u00d710<sup>3</sup>");
    majorDir.addItem("In");
    majorDir.addItem("Out");
    majorDir.addItem("In & Out");
    minorDir.addItem("In");
    minorDir.addItem("Out");
    minorDir.addItem("In & Out");
    // Line, major and minor widths all offer the same list from PageSettings.scaleSteps; making
    // the combos editable lets a user type a value that is not in the list.
    for(Object scaleStep : PageSettings.scaleSteps) {
      axisLineWidth.addItem(scaleStep);
      majorWidth.addItem(scaleStep);
      minorWidth.addItem(scaleStep);
    }
    axisLineWidth.setEditable(true);
    majorWidth.setEditable(true);
    minorWidth.setEditable(true);
    // Length choices: 0.5 to 5.0 in 0.5 steps (10 items, exact in binary so 5.0 is reached), then
    // 6 to 50 in whole points (45 items), giving 55 entries in each length combo.
    for(Double scaleStep = 0.5; scaleStep<=5.0; scaleStep += 0.5) {
      majorLength.addItem(scaleStep);
      minorLength.addItem(scaleStep);
    }
    for(Double scaleStep = 6.; scaleStep<=50.; ++scaleStep) {
      majorLength.addItem(scaleStep);
      minorLength.addItem(scaleStep);
    }
    majorLength.setEditable(true);
    minorLength.setEditable(true);

    // Actions -------------------------------------
    axisLineCheck.addActionListener(this);
    axisLineColor.addActionListener(this);
    axisLineWidth.addActionListener(this);
    titleCheck.addActionListener(this);
    titleFont.addActionListener(this);
    titleColor.addActionListener(this);
    titleText.addActionListener(this);
    labelsCheck.addActionListener(this);
    labelsFont.addActionListener(this);
    labelsColor.addActionListener(this);
    labelsFormat.addActionListener(this);
    labelsMultiplier.addActionListener(this);
    labelsPrefix.addActionListener(this);
    labelsSuffix.addActionListener(this);
    majorTicksCheck.addActionListener(this);
    majorColor.addActionListener(this);
    majorDir.addActionListener(this);
    majorLength.addActionListener(this);
    majorWidth.addActionListener(this);
    minorTicksCheck.addActionListener(this);
    minorColor.addActionListener(this);
    minorDir.addActionListener(this);
    minorWidth.addActionListener(this);
    minorLength.addActionListener(this);
    applyToFourButton.addActionListener(this);
    applyToAllButton.addActionListener(this);

    labelsFormat.setToolTipText("<html>'Auto Select' here stands for Scientific Notation choice criteria<br/>in Numeric Format tab of DorviRa Preferences.<br/>See also Typography tab in Preferences to set special symbols");
  }


  /**
   * Enables or disables every control of a section according to that section's checkbox. The
   * checkboxes themselves stay enabled so a section can be switched back on. Reads only widget
   * state, never the settings.
   */
  public void refreshEnabled() {
    boolean include = axisLineCheck.isSelected();
    axisLineColor.setEnabled(include);
    axisLineWidthLabel.setEnabled(include);
    axisLineWidth.setEnabled(include);

    include = titleCheck.isSelected();
    titleFont.setEnabled(include);
    titleColor.setEnabled(include);
    titleText.setEnabled(include);

    include = labelsCheck.isSelected();
    labelsFont.setEnabled(include);
    labelsColor.setEnabled(include);
    labelsFormatLabel.setEnabled(include);
    labelsFormat.setEnabled(include);
    multiplierLabel.setEnabled(include);
    labelsMultiplier.setEnabled(include);
    prefixLabel.setEnabled(include);
    labelsPrefix.setEnabled(include);
    suffixLabel.setEnabled(include);
    labelsSuffix.setEnabled(include);

    include = majorTicksCheck.isSelected();
    majorColor.setEnabled(include);
    majorDirLabel.setEnabled(include);
    majorDir.setEnabled(include);
    majorLengthLabel.setEnabled(include);
    majorLength.setEnabled(include);
    majorWidthLabel.setEnabled(include);
    majorWidth.setEnabled(include);

    include = minorTicksCheck.isSelected();
    minorColor.setEnabled(include);
    minorDirLabel.setEnabled(include);
    minorDir.setEnabled(include);
    minorLengthLabel.setEnabled(include);
    minorLength.setEnabled(include);
    minorWidthLabel.setEnabled(include);
    minorWidth.setEnabled(include);
 }

  
  @Override
  public void actionPerformed(ActionEvent event) {
    // While owner.listening is false the event is dropped entirely: no attribute is written and
    // refreshEnabled does not run.
    if (!owner.listening) return;
    Object object = event.getSource();

    // Checkboxes write "true" or "false". Colors write the packed ARGB int from getRGB as decimal
    // text; opaque black gives -16777216. Numeric combos go through owner.applyNumber with the
    // same key scheme.
    if (axisLineCheck.equals(object))
      new AttributeSetter(owner.target,axis+"_line",Boolean.toString(axisLineCheck.isSelected())).execute();
    else if (axisLineColor.equals(object))
      new AttributeSetter(owner.target,axis+"_line_color",Integer.toString(axisLineColor.getColorWithAlpha().getRGB())).execute();
    else if (axisLineWidth.equals(object))
      owner.applyNumber(axisLineWidth,owner.target,axis+"_line_width");

    if (titleCheck.equals(object))
      new AttributeSetter(owner.target,axis+"_title",Boolean.toString(titleCheck.isSelected())).execute();
    if (titleColor.equals(object))
      new AttributeSetter(owner.target,axis+"_title_t_color",Integer.toString(titleColor.getColorWithAlpha().getRGB())).execute();
    if (titleFont.equals(object))
      new AttributeSetter(owner.target,axis+"_title_font",titleFont.getFontSpec()).execute();
    // The title text test starts the else-if chain that runs on through the label, tick and
    // apply-button sources.
    if (titleText.equals(object))
      new AttributeSetter(owner.target,axis+"_title_text",titleText.getText()).execute();

    else if (labelsCheck.equals(object))
      new AttributeSetter(owner.target,axis+"_labels",Boolean.toString(labelsCheck.isSelected())).execute();
    else if (labelsColor.equals(object))
      new AttributeSetter(owner.target,axis+"_labels_t_color",Integer.toString(labelsColor.getColorWithAlpha().getRGB())).execute();
    else if (labelsFont.equals(object))
      new AttributeSetter(owner.target,axis+"_labels_font",labelsFont.getFontSpec()).execute();
    else if (labelsFormat.equals(object))
      new AttributeSetter(owner.target,axis+"_labels_form",Integer.toString(labelsFormat.getSelectedIndex())).execute();
    else if (labelsMultiplier.equals(object))
      new AttributeSetter(owner.target,axis+"_labels_mult",Double.toString(labelsMultiplier.getValue())).execute();
    else if (labelsPrefix.equals(object))
      new AttributeSetter(owner.target,axis+"_labels_prefix",labelsPrefix.getText()).execute();
    else if (labelsSuffix.equals(object))
      new AttributeSetter(owner.target,axis+"_labels_suffix",labelsSuffix.getText()).execute();

    else if (majorTicksCheck.equals(object))
      new AttributeSetter(owner.target,axis+"_major_ticks",Boolean.toString(majorTicksCheck.isSelected())).execute();
    else if (majorColor.equals(object))
      new AttributeSetter(owner.target,axis+"_major_color",Integer.toString(majorColor.getColorWithAlpha().getRGB())).execute();
    else if (majorDir.equals(object))
      new AttributeSetter(owner.target,axis+"_major_dir",Integer.toString(majorDir.getSelectedIndex())).execute();
    else if (majorWidth.equals(object))
      owner.applyNumber(majorWidth,owner.target,axis+"_major_width");
    else if (majorLength.equals(object))
      owner.applyNumber(majorLength,owner.target,axis+"_major_length");

    else if (minorTicksCheck.equals(object))
      new AttributeSetter(owner.target,axis+"_minor_ticks",Boolean.toString(minorTicksCheck.isSelected())).execute();
    else if (minorColor.equals(object))
      new AttributeSetter(owner.target,axis+"_minor_color",Integer.toString(minorColor.getColorWithAlpha().getRGB())).execute();
    else if (minorDir.equals(object))
      new AttributeSetter(owner.target,axis+"_minor_dir",Integer.toString(minorDir.getSelectedIndex())).execute();
    else if (minorWidth.equals(object))
      owner.applyNumber(minorWidth,owner.target,axis+"_minor_width");
    else if (minorLength.equals(object))
      owner.applyNumber(minorLength,owner.target,axis+"_minor_length");
    else if (applyToFourButton.equals(object)) {
      // Copies this side's style onto the other three sides of the same settings; with axis "l",
      // copyAllProperties runs for b, t and r, and all the setters run together as one
      // CompoundCommand. Visibility flags, title text, multiplier, prefix and suffix are not in
      // copyAllProperties' list, so each side keeps its own.
      CompoundCommand command = new CompoundCommand("Apply Axis Style to 4 Axes");
      if (!"b".equals(axis)) copyAllProperties(owner.target,axis,owner.target,"b",command);
      if (!"t".equals(axis)) copyAllProperties(owner.target,axis,owner.target,"t",command);
      if (!"l".equals(axis)) copyAllProperties(owner.target,axis,owner.target,"l",command);
      if (!"r".equals(axis)) copyAllProperties(owner.target,axis,owner.target,"r",command);
      command.execute();
    } else if ((owner.owner != null) && applyToAllButton.equals(object)) {
      // Every Axes whose settings differ from owner.target receives the visibility flags of all
      // four sides, then the full style of each side on the same side. All four sides of the
      // edited settings are copied, not only the side this panel shows. Everything runs as one
      // CompoundCommand.
      CompoundCommand command = new CompoundCommand("Apply Axis Style to all Axes on Figure");
      for(Axes another : owner.owner.getAxesList()) {
        // The equals test skips the settings being edited, so they are never copied onto
        // themselves.
        if (!owner.target.equals(another.getSettings())) {
          copySideProperties(owner.target,another.getSettings(),"_line",command);
          copySideProperties(owner.target,another.getSettings(),"_title",command);
          copySideProperties(owner.target,another.getSettings(),"_labels",command);
          copySideProperties(owner.target,another.getSettings(),"_major_ticks",command);
          copySideProperties(owner.target,another.getSettings(),"_minor_ticks",command);
          // copy all properties to 4 sides:
          copyAllProperties(owner.target,"b",another.getSettings(),"b",command);
          copyAllProperties(owner.target,"t",another.getSettings(),"t",command);
          copyAllProperties(owner.target,"l",another.getSettings(),"l",command);
          copyAllProperties(owner.target,"r",another.getSettings(),"r",command);
        }
      }
      command.execute();
    }

    // Runs after every event that gets past the listening check, including one that matches no
    // branch, so section enabling always follows the checkboxes.
    refreshEnabled();
  } // actionPerformed()

  // Adds a setter for one attribute only if the source has a value for it
  private void copyStyleProperty(GraphSettings sourceAxes, String sourceSide, GraphSettings targetAxes, String targetSide, String suffix, CompoundCommand command) {
    // A missing source key (getRaw returns null) adds no setter, so the target keeps its own value
    // rather than being cleared. The raw string is copied as it is, without parsing.
    if (sourceAxes.getRaw(sourceSide+suffix) != null)
      command.add(new AttributeSetter(targetAxes,targetSide+suffix,sourceAxes.getRaw(sourceSide+suffix)));
  }

  /**
   * Copies one suffix, such as "_labels", between the same side of two settings for each of b, t,
   * l and r, adding up to four setters per call. It carries the visibility flags in the
   * apply-to-all path.
   */
  private void copySideProperties(GraphSettings sourceAxes, GraphSettings targetAxes, String suffix, CompoundCommand command) {
    copyStyleProperty(sourceAxes,"b",targetAxes,"b",suffix,command);
    copyStyleProperty(sourceAxes,"t",targetAxes,"t",suffix,command);
    copyStyleProperty(sourceAxes,"l",targetAxes,"l",suffix,command);
    copyStyleProperty(sourceAxes,"r",targetAxes,"r",suffix,command);
  }

  /**
   * Copies each listed style suffix from one side to another, possibly between different settings;
   * from "l" to "b" it copies "l_major_dir" into "b_major_dir", and so on. The list has 33
   * suffixes, each adding at most one setter to the command.
   */
  private void copyAllProperties(GraphSettings sourceAxes, String sourceSide, GraphSettings targetAxes, String targetSide, CompoundCommand command) {
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_line_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_line_width",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_line",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_style",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_width",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_fill",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_f_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_interline",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_margin",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_tracking",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_t_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_title_font",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_line",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_style",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_width",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_fill",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_f_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_interline",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_margin",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_tracking",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_t_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_font",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_labels_form",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_major_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_major_dir",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_major_width",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_major_length",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_minor_color",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_minor_dir",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_minor_width",command);
    copyStyleProperty(sourceAxes,sourceSide,targetAxes,targetSide,"_minor_length",command);
  }

  /**
   * Fills the controls from this side's stored attributes, reading each key with the getter that
   * matches how actionPerformed writes it. Checkboxes get booleans, widths, lengths and the
   * multiplier get doubles, and combos take int indices. The title, prefix and suffix fields show
   * the raw text.
   */
  public void loadValues() {
    axisLineCheck.setSelected(owner.target.getBoolean(axis+"_line"));
    axisLineColor.setColor(owner.target.getColor(axis+"_line_color"));
    axisLineWidth.setSelectedItem(owner.target.getDouble(axis+"_line_width"));

    titleCheck.setSelected(owner.target.getBoolean(axis+"_title"));
    titleColor.setColor(owner.target.getColor(axis+"_title_t_color"));
    titleFont.setDisplayFont(owner.target.getFont(axis+"_title_font"));
    // Title text, prefix and suffix round-trip as raw strings, because actionPerformed stores
    // getText unchanged.
    titleText.setText(owner.target.getRaw(axis+"_title_text"));

    labelsCheck.setSelected(owner.target.getBoolean(axis+"_labels"));
    labelsColor.setColor(owner.target.getColor(axis+"_labels_t_color"));
    labelsFont.setDisplayFont(owner.target.getFont(axis+"_labels_font"));
    // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or past the
    // last item. The stored format and direction values must therefore be -1, 0, 1 or 2.
    labelsFormat.setSelectedIndex(owner.target.getInt(axis+"_labels_form"));
    labelsMultiplier.setValue(owner.target.getDouble(axis+"_labels_mult"));
    labelsPrefix.setText(owner.target.getRaw(axis+"_labels_prefix"));
    labelsSuffix.setText(owner.target.getRaw(axis+"_labels_suffix"));

    majorTicksCheck.setSelected(owner.target.getBoolean(axis+"_major_ticks"));
    majorColor.setColor(owner.target.getColor(axis+"_major_color"));
    majorDir.setSelectedIndex(owner.target.getInt(axis+"_major_dir"));
    majorWidth.setSelectedItem(owner.target.getDouble(axis+"_major_width"));
    majorLength.setSelectedItem(owner.target.getDouble(axis+"_major_length"));

    minorTicksCheck.setSelected(owner.target.getBoolean(axis+"_minor_ticks"));
    minorColor.setColor(owner.target.getColor(axis+"_minor_color"));
    minorDir.setSelectedIndex(owner.target.getInt(axis+"_minor_dir"));
    minorWidth.setSelectedItem(owner.target.getDouble(axis+"_minor_width"));
    minorLength.setSelectedItem(owner.target.getDouble(axis+"_minor_length"));

    // Needed because setSelected on a checkbox does not fire an ActionEvent, so actionPerformed's
    // own refresh would not run for the checkbox changes made above.
    refreshEnabled();
  } // loadValues()
  
  
} // class AxisStylePanel
