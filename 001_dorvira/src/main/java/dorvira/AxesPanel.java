/*
 * Builds a Swing editor for one graph's axes settings and keeps it bound both ways to a
 * GraphSettings object. The constructor lays out controls for appearance, position and size on the
 * canvas, and the X and Y scales. It also creates four axis style tabs and two axis break tabs,
 * then sends every control's action events to actionPerformed. actionPerformed writes the matching
 * settings key through an AttributeSetter. When the target calls this listener back,
 * updateSelection reloads every control and tab with the listening flag cleared, so that values
 * set by the code are not written back again.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public final class AxesPanel implements ActionListener, SelectionListener2
  {
    /**
     * Application context; the font and color buttons receive it when they are created.
     */
    AppContext plot;

    /**
     * Set to false while updateSelection fills the controls, so that events fired by the code,
     * such as a combo box selection change, are dropped by actionPerformed instead of being
     * written back to the settings.
     */
    boolean listening=true;

    /**
     * The settings object that every control reads from and writes to. It must be non-null from
     * construction until detach, because nearly every method dereferences it without a check.
     */
    GraphSettings target;
    Figure owner;

    /**
     * Holds only the middle grid panel. The axis tab panel and the break tab panel are separate,
     * and callers get them through their own getters.
     */
    private JPanel mainPanel=new JPanel(new BorderLayout());
    private JPanel axisTabsPanel=new JPanel(new BorderLayout());
    private JPanel breakTabsPanel=new JPanel(new BorderLayout());

    /**
     * Tab order is bottom, top, left, right. selectTab relies on this order when it maps an index
     * to the X or Y break tab.
     */
    private JTabbedPane axisTabs=new JTabbedPane(JTabbedPane.LEFT);
    private JTabbedPane breakTabs=new JTabbedPane(JTabbedPane.LEFT);

    private AxisStylePanel leftAxisTab,rightAxisTab,topAxisTab,bottomAxisTab;

    private AxisBreakTab yBreakTab,xBreakTab;

    /**
     * The two radios are joined in a ButtonGroup in the constructor, so exactly one is selected
     * after loadFromTarget. Percent mode shows position and size as a percentage of the stored
     * fraction.
     */
    private JRadioButton percentRadio=new JRadioButton("% of Canvas");
    private JRadioButton absoluteRadio=new JRadioButton("Absolute:");
    /**
     * Filled from PageSettings.unitNames. Its selected index picks the factor in
     * PageSettings.unitFactors for absolute position and size.
     */
    private JComboBox unitsCombo=new JComboBox();
    private ExpressionField posXField=new ExpressionField(6,true),posYField=new ExpressionField(6,true),widthField=new ExpressionField(6,true),heightField=new ExpressionField(6,true);

    private JCheckBox fillCheck=new JCheckBox("Fill Axes Area:");
    private ColorButton axesColorButton;

    private JCheckBox titleCheck=new JCheckBox("Axes Title:");
    private FontButton titleFontButton;
    private ColorButton titleColorButton;
    private DelayedActionTextField titleTextField=new DelayedActionTextField(10,true);

    private JCheckBox legendCheck=new JCheckBox("Legend:");
    private FontButton legendFontButton;
    private ColorButton legendColorButton;

    private ExpressionField xMinField=new ExpressionField(10,true),xMaxField=new ExpressionField(10,true);
    private JComboBox xTypeCombo=new NumericComboBox();

    /**
     * The break controls are wired to actionPerformed and updateEnabled like the others. The
     * constructor leaves both break checkboxes disabled.
     */
    private JCheckBox xBreakCheck=new JCheckBox("Axis Break");
    private JLabel xBreakFromLabel=new JLabel("From:");
    private ExpressionField xBreakFromField=new ExpressionField(8,true);
    private JLabel xBreakToLabel=new JLabel("To:");
    private ExpressionField xBreakToField=new ExpressionField(8,true);
    private JCheckBox xBreakPosCheck=new JCheckBox("Set Position, % of Axis");
    private ExpressionField xBreakPosField=new ExpressionField(8,true);

    private ExpressionField yMinField=new ExpressionField(10,true),yMaxField=new ExpressionField(10,true);
    private JComboBox yTypeCombo=new NumericComboBox();

    private JCheckBox yBreakCheck=new JCheckBox("Axis Break");
    private JLabel yBreakFromLabel=new JLabel("From:");
    private ExpressionField yBreakFromField=new ExpressionField(8,true);
    private JLabel yBreakToLabel=new JLabel("To:");
    private ExpressionField yBreakToField=new ExpressionField(8,true);
    private JCheckBox yBreakPosCheck=new JCheckBox("Set Position, % of Axis");
    private ExpressionField yBreakPosField=new ExpressionField(8,true);

    public AxesPanel(AppContext plot,GraphSettings target)
      { this(plot,target,null);
      }

    /**
     * The font and color buttons need the context, so they are created here and not in field
     * initializers. Order matters at the end: the units preference is set before any listeners are
     * added, so restoring it does not fire actionPerformed. Then updateSelection fills every
     * control, and only after that is this panel registered on the target.
     */
    public AxesPanel(AppContext plot,GraphSettings target,Figure owner)
      { this.plot=plot;
        this.target=target;
        this.owner=owner;

        titleFontButton=new FontButton(plot,"Axes Title Font");
        titleColorButton=new ColorButton(plot,"Axes Title Color");
        legendFontButton=new FontButton(plot,"Legend Font");
        legendColorButton=new ColorButton(plot,"Legend Text Color");

        // The one-letter codes passed to each AxisStylePanel and AxisBreakTab are kept exactly as
        // given.
        axisTabs.addTab("<html><nobr><b>X</b> Bottom",bottomAxisTab=new AxisStylePanel(this,"b"));
        axisTabs.addTab("<html><nobr><b>X</b> Top",topAxisTab=new AxisStylePanel(this,"t"));
        axisTabs.addTab("<html><nobr><b>Y</b> Left",leftAxisTab=new AxisStylePanel(this,"l"));
        axisTabs.addTab("<html><nobr><b>Y</b> Right",rightAxisTab=new AxisStylePanel(this,"r"));

        axisTabsPanel.add(axisTabs,BorderLayout.CENTER);

        breakTabs.addTab("<html><nobr><b>X</b> Axis",xBreakTab=new AxisBreakTab(this,"h"));
        breakTabs.addTab("<html><nobr><b>Y</b> Axis",yBreakTab=new AxisBreakTab(this,"v"));

        breakTabsPanel.add(breakTabs,BorderLayout.CENTER);

        unitsCombo.setToolTipText("Size and Position units");

        Box sizePositionBox=Box.createVerticalBox();

        // Capping each field's maximum size at its preferred size stops BoxLayout from stretching
        // the field across the row.
        posXField.setMaximumSize(posXField.getPreferredSize());

        ButtonGroup nestedButtonGroup=new ButtonGroup();
        nestedButtonGroup.add(percentRadio);
        nestedButtonGroup.add(absoluteRadio);

        // The -1 argument is passed through to ComponentGroups as given. The horizontal glue
        // pushes the absolute radio and the units combo to the right edge.
        ComponentGroups.addComponents(sizePositionBox,-1,percentRadio,Box.createHorizontalGlue(),absoluteRadio,unitsCombo);
        sizePositionBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(sizePositionBox,new JLabel("Top Left Corner Position"));
        sizePositionBox.add(Box.createVerticalStrut(5));
        posYField.setMaximumSize(posYField.getPreferredSize());

        ComponentGroups.addComponents(sizePositionBox,-1,new JLabel("X:"),Box.createHorizontalGlue(),posXField,Box.createHorizontalStrut(3),new JLabel("Y:"),Box.createHorizontalGlue(),posYField);
        sizePositionBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(sizePositionBox,new JLabel("Axes Size"));
        sizePositionBox.add(Box.createVerticalStrut(5));
        widthField.setMaximumSize(widthField.getPreferredSize());
        heightField.setMaximumSize(heightField.getPreferredSize());
        ComponentGroups.addComponents(sizePositionBox,-1,new JLabel("Width:"),Box.createHorizontalGlue(),widthField,Box.createHorizontalStrut(3),new JLabel("Height:"),Box.createHorizontalGlue(),heightField);
        sizePositionBox.add(Box.createVerticalStrut(5));

        Box otherPropertiesBox=Box.createVerticalBox();
        axesColorButton=new ColorButton(plot,"Axes Background Color");
        ComponentGroups.addComponents(otherPropertiesBox,fillCheck,axesColorButton);
        otherPropertiesBox.add(Box.createVerticalStrut(7));
        ComponentGroups.addComponents(otherPropertiesBox,titleCheck,titleFontButton,titleColorButton);
        otherPropertiesBox.add(Box.createVerticalStrut(7));
        ComponentGroups.addComponents(otherPropertiesBox,titleTextField);
        otherPropertiesBox.add(Box.createVerticalStrut(6));
        ComponentGroups.addComponents(otherPropertiesBox,legendCheck,legendFontButton,legendColorButton);
        otherPropertiesBox.add(Box.createVerticalStrut(6));

        Box xScaleBox=Box.createVerticalBox();
        xMinField.setMaximumSize(xMinField.getPreferredSize());
        ComponentGroups.addComponents(xScaleBox,new JLabel("Minimum:"),xMinField);
        xScaleBox.add(Box.createVerticalStrut(5));
        xMaxField.setMaximumSize(xMaxField.getPreferredSize());
        ComponentGroups.addComponents(xScaleBox,new JLabel("Maximum:"),xMaxField);
        xScaleBox.add(Box.createVerticalStrut(5));

        ComponentGroups.addComponents(xScaleBox,new JLabel("Type:"),xTypeCombo);
        xScaleBox.add(Box.createVerticalStrut(5));

        Box yScaleBox=Box.createVerticalBox();
        yMinField.setMaximumSize(yMinField.getPreferredSize());
        ComponentGroups.addComponents(yScaleBox,new JLabel("Minimum:"),yMinField);
        yScaleBox.add(Box.createVerticalStrut(5));
        yMaxField.setMaximumSize(yMaxField.getPreferredSize());
        ComponentGroups.addComponents(yScaleBox,new JLabel("Maximum:"),yMaxField);
        yScaleBox.add(Box.createVerticalStrut(5));

        ComponentGroups.addComponents(yScaleBox,new JLabel("Type:"),yTypeCombo);
        yScaleBox.add(Box.createVerticalStrut(5));

        // Two-by-two grid: Appearance and Axes on Canvas on row 0, X Scale and Y Scale on row 1.
        // Column 1 holds a vertical separator that spans both rows.
        JPanel middlePanel=new JPanel(new GridBagLayout());

        Insets insets=new Insets(0,0,0,0);

        middlePanel.add(titledPanel(otherPropertiesBox,"Appearance"),new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.PAGE_START,GridBagConstraints.BOTH,insets,0,0));
        // The separator has zero weights, so the two content columns share the extra width
        // equally.
        middlePanel.add(TextSeparatorBorder.createVerticalSeparator(),new GridBagConstraints(1,0,1,2,0,0,GridBagConstraints.PAGE_START,GridBagConstraints.BOTH,insets,0,0));
        middlePanel.add(titledPanel(sizePositionBox,"Axes on Canvas"),new GridBagConstraints(2,0,1,1,1,1,GridBagConstraints.PAGE_START,GridBagConstraints.BOTH,insets,0,0));
        middlePanel.add(titledPanel(xScaleBox,"X Scale"),new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.PAGE_START,GridBagConstraints.BOTH,insets,0,0));
        middlePanel.add(titledPanel(yScaleBox,"Y Scale"),new GridBagConstraints(2,1,1,1,1,1,GridBagConstraints.PAGE_START,GridBagConstraints.BOTH,insets,0,0));

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(middlePanel,BorderLayout.NORTH);

        for(String unitName : PageSettings.unitNames)
            unitsCombo.addItem(unitName);

        xTypeCombo.addItem("Linear");
        yTypeCombo.addItem("Linear");

        xTypeCombo.addItem("Log10");
        yTypeCombo.addItem("Log10");

        // Setting the preferred size to its own current value fixes it at the width the two
        // entries need.
        xTypeCombo.setPreferredSize(xTypeCombo.getPreferredSize());
        yTypeCombo.setPreferredSize(yTypeCombo.getPreferredSize());

        xTypeCombo.setMaximumSize(xTypeCombo.getPreferredSize());
        yTypeCombo.setMaximumSize(yTypeCombo.getPreferredSize());

        // Restores the last used unit from the "units" preference. actionPerformed stores it again
        // whenever the combo changes.
        unitsCombo.setSelectedIndex(Application.getPreferences().getInt("units"));

        percentRadio.addActionListener(this);
        absoluteRadio.addActionListener(this);
        unitsCombo.addActionListener(this);

        posXField.addActionListener(this);
        posYField.addActionListener(this);
        widthField.addActionListener(this);
        heightField.addActionListener(this);

        fillCheck.addActionListener(this);
        axesColorButton.addActionListener(this);

        titleCheck.addActionListener(this);
        titleFontButton.addActionListener(this);
        titleColorButton.addActionListener(this);
        titleTextField.addActionListener(this);

        legendCheck.addActionListener(this);
        legendFontButton.addActionListener(this);
        legendColorButton.addActionListener(this);

        xMinField.addActionListener(this);
        xMaxField.addActionListener(this);
        xTypeCombo.addActionListener(this);

        xBreakCheck.addActionListener(this);
        xBreakFromField.addActionListener(this);
        xBreakToField.addActionListener(this);
        xBreakPosCheck.addActionListener(this);
        xBreakPosField.addActionListener(this);

        yMinField.addActionListener(this);
        yMaxField.addActionListener(this);
        yTypeCombo.addActionListener(this);

        yBreakCheck.addActionListener(this);
        yBreakFromField.addActionListener(this);
        yBreakToField.addActionListener(this);
        yBreakPosCheck.addActionListener(this);
        yBreakPosField.addActionListener(this);

        // Both break checkboxes start disabled, so the break fields, which updateEnabled ties to
        // these boxes, stay disabled as well.
        xBreakCheck.setToolTipText("Not implemented yet");
        xBreakCheck.setEnabled(false);
        yBreakCheck.setToolTipText("Not implemented yet");
        yBreakCheck.setEnabled(false);

        // The set passed here is ignored by updateSelection. It only satisfies the listener
        // signature while the controls are filled for the first time.
        updateSelection(Collections.<StyleMap>emptySet());
        target.addListener(this);
      }

    /**
     * Shows the style tab at index 0 to 3 and the break tab for the same direction. Indexes 0 and
     * 1 (bottom and top) select X break tab 0, and indexes 2 and 3 (left and right) select Y break
     * tab 1. For example, index 3 shows Y Right and Y Axis. Indexes of 4 and above are ignored.
     */
    public void selectTab(int index)
      { if (index < 4)
          { axisTabs.setSelectedIndex(index);

            switch(index)
              { case 2: case 3: breakTabs.setSelectedIndex(1); break;
                default: breakTabs.setSelectedIndex(0);
              }
          }
      }

    /**
     * The listener is moved from the old target to the new one. The controls are reloaded before
     * the new registration, so any events fired while filling them are not written to either
     * target. The new target must be non-null.
     */
    public void setTarget(GraphSettings target)
      { if (this.target != null)
          this.target.removeListener(this);

        this.target = target;

        updateSelection(Collections.<StyleMap>emptySet());

        this.target.addListener(this);
      }

    // Values outside [0.01, 10000] are rejected and the fields are reloaded from the settings
    final void applyNumber(NumericComboBox field,StyleMap attribute,String key)
      { double value=field.getNumericValue();

        // NaN fails every comparison, so it is tested on its own. Reloading from the target puts
        // the rejected field back to its stored value.
        if (Double.isNaN(value) || value<.01 || value>10000.)
            loadFromTarget();
        else
            new AttributeSetter(attribute,key,Double.toString(value)).apply();
      }


    /**
     * Putting the component at NORTH keeps it at its preferred height at the top, with extra space
     * below it. The border draws the title.
     */
    public static JPanel titledPanel(JComponent component,String title)
      { JPanel returnValue=new JPanel(new BorderLayout());

        returnValue.add(component,BorderLayout.NORTH);
        returnValue.setBorder(new TextSeparatorBorder(title));

        return returnValue;
      }

    /**
     * Finds which control fired and writes only that control's key, then calls updateEnabled after
     * every event, including events from no matching source. Numbers are stored as Double.toString
     * text, booleans as "true"/"false", combo choices as their index, and colors as the packed
     * ARGB int from getRGB. The X and Y min and max fields are skipped when their value is NaN or
     * infinite. The break value fields have no such test. Nothing is written while listening is
     * false.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
      { if (!listening)
            return;

        // Read once for the absolute conversions below. The position and size branches index
        // PageSettings.unitFactors with it.
        int unit=unitsCombo.getSelectedIndex();

        Object source=evt.getSource();

        // Writes "relative" only when the stored flag differs from the radio. Clicking the radio
        // that is already selected writes nothing. The fields are then redisplayed in the new
        // mode, so the stored values stay the same and only their display changes.
        if (percentRadio.equals(source) && target.getBoolean("relative") != percentRadio.isSelected())
          { new AttributeSetter(target,"relative",Boolean.toString(percentRadio.isSelected())).apply();
            updatePositionFields();
          }
        else if (absoluteRadio.equals(source) && target.getBoolean("relative") != !absoluteRadio.isSelected())
          { new AttributeSetter(target,"relative",Boolean.toString(!absoluteRadio.isSelected())).apply();
            // The stored fraction or absolute value is unchanged. Only the displayed numbers are
            // converted into the newly chosen unit.
            updatePositionFields();
          }
        else if (unitsCombo.equals(source))
          { updatePositionFields();
            // In percent mode posx, posy, width and height are stored as fractions: typing 40
            // stores 0.4. In absolute mode the typed value is divided by the current unit factor:
            // with a factor of 10, typing 50 stores 5. updatePositionFields reverses both
            // conversions.
            Application.getPreferences().putInt("units",unitsCombo.getSelectedIndex());
          }
        else if (posXField.equals(source))
          { if (target.getBoolean("relative"))
                new AttributeSetter(target,"posx",Double.toString(posXField.getValue()/100.)).apply();
            else
                new AttributeSetter(target,"posx",Double.toString(posXField.getValue()/PageSettings.unitFactors[unit])).apply();
          }
        else if (posYField.equals(source))
          { if (target.getBoolean("relative"))
                new AttributeSetter(target,"posy",Double.toString(posYField.getValue()/100.)).apply();
            else
                new AttributeSetter(target,"posy",Double.toString(posYField.getValue()/PageSettings.unitFactors[unit])).apply();
          }
        else if (widthField.equals(source))
          { if (target.getBoolean("relative"))
                new AttributeSetter(target,"width",Double.toString(widthField.getValue()/100.)).apply();
            else
                new AttributeSetter(target,"width",Double.toString(widthField.getValue()/PageSettings.unitFactors[unit])).apply();
          }
        else if (heightField.equals(source))
          { if (target.getBoolean("relative"))
                new AttributeSetter(target,"height",Double.toString(heightField.getValue()/100.)).apply();
            else
                new AttributeSetter(target,"height",Double.toString(heightField.getValue()/PageSettings.unitFactors[unit])).apply();
          }
        else if (xMinField.equals(source) && !Double.isNaN(xMinField.getValue()) && !Double.isInfinite(xMinField.getValue()))
          new AttributeSetter(target,"x_min",Double.toString(xMinField.getValue())).apply();
        else if (xMaxField.equals(source) && !Double.isNaN(xMaxField.getValue()) && !Double.isInfinite(xMaxField.getValue()))
          new AttributeSetter(target,"x_max",Double.toString(xMaxField.getValue())).apply();
        else if (xTypeCombo.equals(source))
          new AttributeSetter(target,"x_type",Integer.toString(xTypeCombo.getSelectedIndex())).apply();

        else if (yMinField.equals(source) && !Double.isNaN(yMinField.getValue()) && !Double.isInfinite(yMinField.getValue()))
          new AttributeSetter(target,"y_min",Double.toString(yMinField.getValue())).apply();
        else if (yMaxField.equals(source) && !Double.isNaN(yMaxField.getValue()) && !Double.isInfinite(yMaxField.getValue()))
          new AttributeSetter(target,"y_max",Double.toString(yMaxField.getValue())).apply();
        else if (yTypeCombo.equals(source))
          new AttributeSetter(target,"y_type",Integer.toString(yTypeCombo.getSelectedIndex())).apply();
        else if (xBreakCheck.equals(source))
          new AttributeSetter(target,"x_break",Boolean.toString(xBreakCheck.isSelected())).apply();
        else if (xBreakFromField.equals(source))
          new AttributeSetter(target,"x_break_from",Double.toString(xBreakFromField.getValue())).apply();
        else if (xBreakToField.equals(source))
          new AttributeSetter(target,"x_break_to",Double.toString(xBreakToField.getValue())).apply();
        else if (xBreakPosCheck.equals(source))
          new AttributeSetter(target,"x_break_pos",Boolean.toString(xBreakPosCheck.isSelected())).apply();
        else if (xBreakPosField.equals(source))
          new AttributeSetter(target,"x_break_pos_val",Double.toString(xBreakPosField.getValue())).apply();
        else if (yBreakCheck.equals(source))
          new AttributeSetter(target,"y_break",Boolean.toString(yBreakCheck.isSelected())).apply();
        else if (yBreakFromField.equals(source))
          new AttributeSetter(target,"y_break_from",Double.toString(yBreakFromField.getValue())).apply();
        else if (yBreakToField.equals(source))
          new AttributeSetter(target,"y_break_to",Double.toString(yBreakToField.getValue())).apply();
        else if (yBreakPosCheck.equals(source))
          new AttributeSetter(target,"y_break_pos",Boolean.toString(yBreakPosCheck.isSelected())).apply();
        else if (yBreakPosField.equals(source))
          new AttributeSetter(target,"y_break_pos_val",Double.toString(yBreakPosField.getValue())).apply();
        else if (fillCheck.equals(source))
          new AttributeSetter(target,"fill",Boolean.toString(fillCheck.isSelected())).apply();
        else if (axesColorButton.equals(source))
          new AttributeSetter(target,"fill_color",Integer.toString(axesColorButton.getColorWithAlpha().getRGB())).apply();
        else if (titleCheck.equals(source))
          new AttributeSetter(target,"title",Boolean.toString(titleCheck.isSelected())).apply();
        else if (titleColorButton.equals(source))
          new AttributeSetter(target,"title_t_color",Integer.toString(titleColorButton.getColorWithAlpha().getRGB())).apply();
        else if (titleFontButton.equals(source))
          new AttributeSetter(target,"title_font",titleFontButton.getFontSpec()).apply();
        else if (titleTextField.equals(source))
          new AttributeSetter(target,"title_text",titleTextField.getText()).apply();
        else if (legendCheck.equals(source))
          { CompoundCommand command=new CompoundCommand("Switching Axes Legend");

            // All the legend writes go into one CompoundCommand and run together. Turning the
            // legend on also resets legend_x and legend_y to 0 and clears legend_manual_pos.
            // Turning it off writes only the legend flag.
            command.add(new AttributeSetter(target,"legend",Boolean.toString(legendCheck.isSelected())));

            if (legendCheck.isSelected())
              { command.add(new AttributeSetter(target,"legend_x","0"));
                command.add(new AttributeSetter(target,"legend_y","0"));
                command.add(new AttributeSetter(target,"legend_manual_pos",Boolean.toString(false)));
              }

            // The compound command is executed directly, while the single setters in the other
            // branches call apply.
            command.execute();
          }
        else if (legendFontButton.equals(source))
          new AttributeSetter(target,"legend_font",legendFontButton.getFontSpec()).apply();
        else if (legendColorButton.equals(source))
          new AttributeSetter(target,"legend_t_color",Integer.toString(legendColorButton.getColorWithAlpha().getRGB())).apply();

        // Runs after every handled event, so checkbox changes enable or disable their dependent
        // controls straight away.
        updateEnabled();
      }

    /**
     * The Set argument is not used, and its name hides the target field. listening is cleared
     * around the whole reload so that combo box and field updates made here do not echo back
     * through actionPerformed. The four style tabs and the two break tabs reload through their own
     * loadValues after this panel's controls are filled.
     */
    @Override
    public void updateSelection(Set target)
      { listening=false;

        loadFromTarget();

        bottomAxisTab.loadValues();
        leftAxisTab.loadValues();
        topAxisTab.loadValues();
        rightAxisTab.loadValues();
        xBreakTab.loadValues();
        yBreakTab.loadValues();

        listening=true;
      }

    /**
     * Derives enabled states from the current selections alone: units only in absolute mode, fill
     * color only with fill on, title font, color and text only with the title on, and legend font
     * and color only with the legend on. A break position field is enabled only when both its
     * break box and its position box are checked.
     */
    private void updateEnabled()
      { unitsCombo.setEnabled(absoluteRadio.isSelected());
        axesColorButton.setEnabled(fillCheck.isSelected());

        boolean hasTitle=titleCheck.isSelected();

        titleFontButton.setEnabled(hasTitle);
        titleColorButton.setEnabled(hasTitle);
        titleTextField.setEnabled(hasTitle);

        boolean hasLegend=legendCheck.isSelected();

        legendFontButton.setEnabled(hasLegend);
        legendColorButton.setEnabled(hasLegend);

        boolean hasXBreaks=xBreakCheck.isSelected();

        xBreakFromLabel.setEnabled(hasXBreaks);
        xBreakFromField.setEnabled(hasXBreaks);
        xBreakToLabel.setEnabled(hasXBreaks);
        xBreakToField.setEnabled(hasXBreaks);
        xBreakPosCheck.setEnabled(hasXBreaks);
        xBreakPosField.setEnabled(hasXBreaks && xBreakPosCheck.isSelected());

        boolean hasYBreaks=yBreakCheck.isSelected();

        yBreakFromLabel.setEnabled(hasYBreaks);
        yBreakFromField.setEnabled(hasYBreaks);
        yBreakToLabel.setEnabled(hasYBreaks);
        yBreakToField.setEnabled(hasYBreaks);
        yBreakPosCheck.setEnabled(hasYBreaks);
        yBreakPosField.setEnabled(hasYBreaks && yBreakPosCheck.isSelected());
      }

    /**
     * Percent mode reads the stored keys and multiplies them by 100, so a stored posx of 0.25
     * shows 25. Absolute mode reads getPosX, getPosY, getWidth and getHeight and multiplies each
     * by the selected unit factor. With a factor of 10, a width of 5 shows 50.
     */
    private void updatePositionFields()
      { if (percentRadio.isSelected())
          { posXField.setValue(100.*target.getDouble("posx"));
            posYField.setValue(100.*target.getDouble("posy"));
            widthField.setValue(100.*target.getDouble("width"));
            heightField.setValue(100.*target.getDouble("height"));
          }
        else
          { int unit=unitsCombo.getSelectedIndex();
            posXField.setValue(target.getPosX()*PageSettings.unitFactors[unit]);
            posYField.setValue(target.getPosY()*PageSettings.unitFactors[unit]);
            widthField.setValue(target.getWidth()*PageSettings.unitFactors[unit]);
            heightField.setValue(target.getHeight()*PageSettings.unitFactors[unit]);
          }
      }

    /**
     * Copies every stored value into the controls, then runs updateEnabled so dependent controls
     * match the loaded checkboxes. The radio is selected before updatePositionFields, which checks
     * percentRadio to choose the conversion.
     */
    private void loadFromTarget()
      { if (target.getBoolean("relative"))
            percentRadio.setSelected(true);
        else
            absoluteRadio.setSelected(true);

        updatePositionFields();

        fillCheck.setSelected(target.getBoolean("fill"));
        axesColorButton.setColor(target.getColor("fill_color"));

        titleCheck.setSelected(target.getBoolean("title"));
        titleColorButton.setColor(target.getColor("title_t_color"));
        titleFontButton.setDisplayFont(target.getFont("title_font"));
        titleTextField.setText(target.getRaw("title_text"));

        legendCheck.setSelected(target.getBoolean("legend"));
        legendFontButton.setDisplayFont(target.getFont("legend_font"));
        legendColorButton.setColor(target.getColor("legend_t_color"));

        xMinField.setValue(target.getDouble("x_min"));
        xMaxField.setValue(target.getDouble("x_max"));
        // The stored type index is capped at the last combo entry. With two entries, a stored 5
        // selects index 1 (Log10) instead of making setSelectedIndex throw.
        xTypeCombo.setSelectedIndex(Math.min(target.getInt("x_type"),xTypeCombo.getItemCount()-1));

        xBreakCheck.setSelected(target.getBoolean("x_break"));
        xBreakFromField.setValue(target.getDouble("x_break_from"));
        xBreakToField.setValue(target.getDouble("x_break_to"));
        xBreakPosCheck.setSelected(target.getBoolean("x_break_pos"));
        xBreakPosField.setValue(target.getDouble("x_break_pos_val"));

        yMinField.setValue(target.getDouble("y_min"));
        yMaxField.setValue(target.getDouble("y_max"));
        yTypeCombo.setSelectedIndex(Math.min(target.getInt("y_type"),yTypeCombo.getItemCount()-1));

        yBreakCheck.setSelected(target.getBoolean("y_break"));
        yBreakFromField.setValue(target.getDouble("y_break_from"));
        yBreakToField.setValue(target.getDouble("y_break_to"));
        yBreakPosCheck.setSelected(target.getBoolean("y_break_pos"));
        yBreakPosField.setValue(target.getDouble("y_break_pos_val"));

        updateEnabled();
      }

    /**
     * Removes this panel from the target's listeners, so the panel is no longer updated after it
     * is discarded. Calling setTarget afterwards would remove it again from the same target before
     * registering on the new one.
     */
    public void detach()
      { target.removeListener(this);
      }

    /**
     * The axis style tabs are not inside mainPanel, so the caller must place this panel itself.
     */
    public JPanel getAxisTabsPanel()
      { return axisTabsPanel;
      }

    /**
     * Like the axis tabs, the break tabs are returned separately for the caller to place.
     */
    public JPanel getBreakTabsPanel()
      { return breakTabsPanel;
      }

    /**
     * Holds the appearance, canvas position and scale sections at its top.
     */
    public JPanel getMainPanel()
      { return mainPanel;
      }

  }
