/*
 * Edits the canvas's size, raster resolution and background fill, and commits each change to the
 * PageSettings through AttributeSetter commands. Width and height are shown in the unit chosen in
 * unitsBox and converted to the canvas's own unit by dividing by PageSettings.unitFactors. Pixel
 * sizes are that size times canvas.getDpiScale(). Key listeners on the four size fields recompute
 * the companion fields while the user types, and only an action event on a field changes the
 * canvas. The panel listens to the canvas and reloads its fields on each notification, until
 * saveSettings removes it and stores the keep-aspect and scale-image choices.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CanvasSizePanel extends JPanel implements ActionListener, SelectionListener2 {
    /**
     * Inclusive limits for a committed width or height, in the canvas's own unit; pixel entries
     * are checked against these limits multiplied by the dpi scale.
     */
    private static final double CANVAS_MAX_SIZE = 28346.456692913387;
    private static final double CANVAS_MIN_SIZE = 10.0;

    private AppContext document;
    private PageSettings canvas;
    private ItemContainer layers;
    private GraphModel graph;
    private JComboBox unitsBox = new JComboBox();
    private ExpressionField widthField = new ExpressionField(8, false);
    private ExpressionField heightField = new ExpressionField(8, false);
    private JComboBox dpiBox = new JComboBox();
    private ExpressionField rasterWidthField = new ExpressionField(8, false);
    private ExpressionField rasterHeightField = new ExpressionField(8, false);
    private JRadioButton changeCanvasRadio = new JRadioButton("Change Canvas Size");
    private JRadioButton scaleImageRadio = new JRadioButton("Scale Image");
    private JCheckBox keepAspectBox = new JCheckBox("Keep Aspect Ratio");
    private JRadioButton transparentRadio = new JRadioButton("Transparent");
    private JRadioButton fillRadio = new JRadioButton("Fill Canvas");
    private ColorButton backgroundColor;
    /**
     * While false, actionPerformed ignores events. loadValues clears it so that the events its own
     * setValue and setSelected calls may raise are not treated as user edits.
     */
    private boolean updating = true;
    
    public CanvasSizePanel(AppContext document, PageSettings canvas, ItemContainer layers, GraphModel graph)
    {
        this.document=document;
        this.canvas=canvas;
        this.layers=layers;
        this.graph=graph;
        
        Box sizeBox=Box.createVerticalBox();
        
        widthField.setMaximumSize(widthField.getPreferredSize());
        
        ComponentGroups.addRow(sizeBox, new JLabel("Units:"), unitsBox);
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(sizeBox, new JLabel("Width:"), widthField);
        sizeBox.add(Box.createVerticalStrut(5));
        heightField.setMaximumSize(heightField.getPreferredSize());
        ComponentGroups.addRow(sizeBox, new JLabel("Height:"), heightField);
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(sizeBox, keepAspectBox);
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(sizeBox, scaleImageRadio);
        sizeBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(sizeBox, changeCanvasRadio);
        
        Box rasterBox=Box.createVerticalBox();
        ComponentGroups.addRow(rasterBox, new JLabel("DPI:"), dpiBox);
        rasterBox.add(Box.createVerticalStrut(5));
        // Pixel fields are put in integer mode, which matches the whole-pixel counts the update
        // methods write into them.
        rasterWidthField.setIntegerMode(true);
        rasterWidthField.setMaximumSize(rasterWidthField.getPreferredSize());
        ComponentGroups.addRow(rasterBox, new JLabel("Width, px:"), rasterWidthField);
        rasterBox.add(Box.createVerticalStrut(5));
        rasterHeightField.setIntegerMode(true);
        rasterHeightField.setMaximumSize(rasterHeightField.getPreferredSize());
        ComponentGroups.addRow(rasterBox, new JLabel("Height, px:"), rasterHeightField);
        rasterBox.add(Box.createVerticalStrut(5));
        
        // Fill and transparent are mutually exclusive; both of them write the single canvas
        // attribute fill.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(fillRadio);
        buttonGroup.add(transparentRadio);
        
        Box backgroundBox=Box.createVerticalBox();
        backgroundColor = new ColorButton(document, "Canvas Background Color");
        ComponentGroups.addRow(backgroundBox, fillRadio, backgroundColor);
        backgroundBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(backgroundBox, transparentRadio);
        backgroundBox.add(Box.createVerticalStrut(5));

        ButtonGroup sizeModeGroup = new ButtonGroup();
        sizeModeGroup.add(changeCanvasRadio);
        sizeModeGroup.add(scaleImageRadio);
        
        JPanel mainPanel = new JPanel(new GridBagLayout());
        Insets insets = new Insets(0, 0, 0, 0);
        mainPanel.add(AxesPanel.titledPanel(sizeBox, "Image/Canvas Size"), new GridBagConstraints(0,0, 1,1, 1,1, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0,0));
        mainPanel.add(TextSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0,0));
        mainPanel.add(AxesPanel.titledPanel(rasterBox, "Raster Resolution"), new GridBagConstraints(2,0, 1,1, 1,1, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0,0));
        mainPanel.add(TextSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(3,0, 1,1, 0,0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0,0));
        mainPanel.add(AxesPanel.titledPanel(backgroundBox, "Background"), new GridBagConstraints(4,0, 1,1, 1,1, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0,0));
        
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.NORTH);
        
        // Items are added in unitNames order because the selected index is used directly as an
        // index into PageSettings.unitFactors.
        for(String unit : PageSettings.unitNames)
            unitsBox.addItem(unit);
        // The saved unit is restored before the action listeners are attached below, so restoring
        // it neither runs actionPerformed nor rewrites the preference.
        unitsBox.setSelectedIndex(Preferences2.getPreferences().getInt("units", 0));
        
        // The box is editable so any dpi can be typed; actionPerformed accepts only whole values
        // from 11 to 600 after rounding.
        dpiBox.setEditable(true);
        dpiBox.addItem(72);
        dpiBox.addItem(150);
        dpiBox.addItem(300);
        dpiBox.addItem(600);
        
        unitsBox.addActionListener(this);
        widthField.addActionListener(this);
        heightField.addActionListener(this);
        rasterWidthField.addActionListener(this);
        rasterHeightField.addActionListener(this);
        dpiBox.addActionListener(this);
        fillRadio.addActionListener(this);
        transparentRadio.addActionListener(this);
        backgroundColor.addActionListener(this);
        
        // Key listeners only preview: they rewrite the companion fields from the text being typed,
        // and the canvas changes only when a field fires its action event.
        WidthKeyListener widthKeyListener = new WidthKeyListener(this);
        HeightKeyListener heightKeyListener = new HeightKeyListener(this);
        RasterWidthKeyListener rasterWidthKeyListener = new RasterWidthKeyListener(this);
        RasterHeightKeyListener rasterHeightKeyListener = new RasterHeightKeyListener(this);
        
        widthField.addKeyListener(widthKeyListener);
        heightField.addKeyListener(heightKeyListener);
        rasterWidthField.addKeyListener(rasterWidthKeyListener);
        rasterHeightField.addKeyListener(rasterHeightKeyListener);
        
        // Toggling the check box reloads every field from the canvas, which drops any previewed
        // but uncommitted values.
        keepAspectBox.addActionListener(new KeepAspectListener(this));
        keepAspectBox.setSelected(Preferences2.getPreferences().getBoolean("canvas_keep_aspect_ratio", true));
        
        if(Preferences2.getPreferences().getBoolean("canvas_scale_image", false)) {
            scaleImageRadio.setSelected(true);
            changeCanvasRadio.setSelected(false);
        } else {
            scaleImageRadio.setSelected(false);
            changeCanvasRadio.setSelected(true);
        }

        updateSizeFields();
        loadValues();
        updateBackgroundEnabled();

        // From here the canvas calls updateSelection on changes; saveSettings must be called to
        // unregister this panel.
        canvas.addListener(this);
    }
    
    /**
     * Recomputes the pixel width, and with keep aspect ratio also the height and pixel height,
     * from the width text as typed. The height keeps the ratio of the committed canvas, not of the
     * other fields: on a 400 by 300 canvas, a typed width equal to 200 canvas units gives a height
     * of 150 canvas units.
     */
    final void updateHeightFromWidth()
    {
        try {
            int unitIndex = unitsBox.getSelectedIndex();
            
            double width=NumberUtil.parseNumber(widthField.getText()) / PageSettings.unitFactors[unitIndex];
            double dpi=canvas.getDpiScale();

            rasterWidthField.setText(Integer.toString((int) Math.round(width*dpi)));

            if(keepAspectBox.isSelected()) {
                double height=width/canvas.getWidth()*canvas.getHeight();
                heightField.setText(NumberFormats.getFormatter().format(height * PageSettings.unitFactors[unitIndex]));
                rasterHeightField.setText(Integer.toString((int) Math.round(height*dpi)));
            }
        } catch(NumberFormatException e) {
            // Unparsable text blanks only the fields that would have been derived from it and
            // leaves the typed text itself.
            rasterWidthField.setText("");
            if(keepAspectBox.isSelected()) {
                heightField.setText("");
                rasterHeightField.setText("");
            }
        }
    }
    
    /**
     * Mirror of updateHeightFromWidth driven by the height text: it sets the pixel height and,
     * with keep aspect ratio, the width and pixel width from the committed canvas ratio.
     */
    final void updateWidthFromHeight()
    {
        try {
            int unitIndex = unitsBox.getSelectedIndex();
            
            double height=NumberUtil.parseNumber(heightField.getText()) / PageSettings.unitFactors[unitIndex];
            double dpi=canvas.getDpiScale();
            rasterHeightField.setText(Integer.toString((int) Math.round(height*dpi)));
            if(keepAspectBox.isSelected()) {
                double width=height/canvas.getHeight()*canvas.getWidth();
                widthField.setText(NumberFormats.getFormatter().format(width * PageSettings.unitFactors[unitIndex]));
                rasterWidthField.setText(Integer.toString((int) Math.round(width*dpi)));
            }
        } catch(NumberFormatException e) {
            rasterHeightField.setText("");
            if(keepAspectBox.isSelected()) {
                widthField.setText("");
                rasterWidthField.setText("");
            }
        }
    }
    
    /**
     * Derives sizes from the pixel width. The text is rounded to a whole pixel count, and the unit
     * width is that count times the unit factor divided by the dpi scale: with a dpi scale of 2
     * and a unit factor of 1, 600 px shows a width of 300. With keep aspect ratio, the pixel
     * height is the count scaled by canvas height over width, then rounded.
     */
    final void updateRasterHeightFromWidth()
    {
        try {
            int unitIndex = unitsBox.getSelectedIndex();
            
            int rasterWidth=(int) Math.round(NumberUtil.parseNumber(rasterWidthField.getText()));
            double dpi=canvas.getDpiScale();
            widthField.setText(NumberFormats.getFormatter().format(rasterWidth * PageSettings.unitFactors[unitIndex] / dpi));
            if(keepAspectBox.isSelected()) {
                double rasterHeight=rasterWidth/canvas.getWidth()*canvas.getHeight();
                heightField.setText(NumberFormats.getFormatter().format(rasterHeight * PageSettings.unitFactors[unitIndex] / dpi));
                rasterHeightField.setText(Integer.toString((int) Math.round(rasterHeight)));
            }
        } catch(NumberFormatException e) {
            widthField.setText("");
            if(keepAspectBox.isSelected()) {
                heightField.setText("");
                rasterHeightField.setText("");
            }
        }
    }
    
    /**
     * Mirror of updateRasterHeightFromWidth driven by the pixel height field.
     */
    final void updateRasterWidthFromHeight()
    {
        try {
            int unitIndex = unitsBox.getSelectedIndex();
            int rasterHeight=(int) Math.round(NumberUtil.parseNumber(rasterHeightField.getText()));
            double dpi=canvas.getDpiScale();
            heightField.setText(NumberFormats.getFormatter().format(rasterHeight * PageSettings.unitFactors[unitIndex] / dpi));
            if(keepAspectBox.isSelected()) {
                double rasterWidth=rasterHeight/canvas.getHeight()*canvas.getWidth();
                widthField.setText(NumberFormats.getFormatter().format(rasterWidth * PageSettings.unitFactors[unitIndex] / dpi));
                rasterWidthField.setText(Integer.toString((int) Math.round(rasterWidth)));
            }
        } catch(NumberFormatException e) {
            heightField.setText("");
            if(keepAspectBox.isSelected()) {
                widthField.setText("");
                rasterWidthField.setText("");
            }
        }
    }
    
    /**
     * Refreshes every control from the canvas with updating cleared, so the widget events raised
     * by these calls do not write back to the canvas. Called from the constructor, from
     * updateSelection, from the keep-aspect toggle and after a rejected dpi entry.
     */
    final void loadValues()
    {
        updating=false;
        updateSizeFields();
        // On an editable combo box, setSelectedItem also shows a stored dpi that is not among the
        // presets.
        dpiBox.setSelectedItem(canvas.getSetting("dpi"));
        rasterWidthField.setValue(canvas.getWidthInPoints());
        rasterHeightField.setValue(canvas.getHeightInPoints());
        
        fillRadio.setSelected(canvas.getBoolean("fill"));
        // Both radios are set from the single fill flag, so exactly one of them ends up selected.
        transparentRadio.setSelected(!canvas.getBoolean("fill"));
        backgroundColor.setColor(canvas.getColor("fill_color"));
        
        updating=true;
    }
    
    /**
     * Canvas listener callback; the set is not used, and every notification reloads all fields.
     */
    public void updateSelection(Set s)
    {
        loadValues();
    }
    
    /**
     * Commits a new width in canvas units as one CompoundCommand. The factor is new over old
     * width, so going from 400 to 600 gives 1.5, and with keep aspect ratio the height is
     * multiplied by the same factor. In Scale Image mode every layer item and each axes' plot
     * style is scaled horizontally, and also vertically when the ratio is kept. In Change Canvas
     * Size mode, each axes' relative layout is scaled by the inverse factor instead, 1/1.5 in that
     * example.
     */
    private void setCanvasWidth(double width)
    {
        // An unchanged width returns without building a command.
        if(width==canvas.getWidth())
            return;
        double factor=width/canvas.getWidth();
        boolean sameRatio = keepAspectBox.isSelected();
        
        CompoundCommand command=new CompoundCommand("Changing Canvas Size");
        
        if(sameRatio) {
            double height=canvas.getHeight() * factor;
            command.add(new AttributeSetter(canvas, "height", Double.toString(height)));
        }
        command.add(new AttributeSetter(canvas, "width", Double.toString(width)));
        
        if(scaleImageRadio.isSelected()) {
            for(PlotElement2 item : (ArrayList<PlotElement2>)layers.getItems())
                PlotElement2.addScaledGeometry(command, item, "", factor, /*scaleX*/ true, sameRatio);

            for(Axes axes : (ArrayList<Axes>)graph.getAxes()) {
                PlotStyle.scaleAll(command, axes.getPlotStyle(), factor, /*scaleX*/ true, sameRatio);
                for(GraphItem item : (ArrayList<GraphItem>)axes.getGraphItems()) {
                    // Line widths follow the factor only under uniform scaling; a one-axis stretch
                    // uses its square root, so a factor of 4 doubles line widths.
                    double lineWidthFactor = sameRatio ? factor : Math.sqrt(factor);
                    GraphStyle.setAllWidths(command, item.getLineStyle(), lineWidthFactor);
                }
            }
        } else if(changeCanvasRadio.isSelected()) {
            for(Axes axes : (ArrayList<Axes>)graph.getAxes())
                PlotStyle.scaleRelativeLayout(command, axes.getPlotStyle(), 1/factor, /*scaleX*/ true, sameRatio);
        }
        // This single execute applies all the collected setters; nothing on the canvas changes
        // before it.
        command.execute();
    }
    
    /**
     * Height counterpart of setCanvasWidth: the factor is new over old height, and the width
     * follows it when the ratio is kept. Content is always scaled vertically, and horizontally
     * only with keep aspect ratio.
     */
    private void setCanvasHeight(double height)
    {
        if(height==canvas.getHeight())
            return;
        double factor=height/canvas.getHeight();
        boolean sameRatio = keepAspectBox.isSelected();
        
        CompoundCommand command=new CompoundCommand("Changing Canvas Size");
        
        if(sameRatio) {
            // Equal to the current width times the height factor.
            double width=canvas.getWidth()*height/canvas.getHeight();
            command.add(new AttributeSetter(canvas, "width", Double.toString(width)));
        }
        command.add(new AttributeSetter(canvas, "height", Double.toString(height)));
        
        if(scaleImageRadio.isSelected()) {
            for(PlotElement2 item : (ArrayList<PlotElement2>)layers.getItems())
                PlotElement2.addScaledGeometry(command, item, "", factor, /*scaleX*/ sameRatio, /*scaleY*/ true);

            for(Axes axes : (ArrayList<Axes>)graph.getAxes()) {
                PlotStyle.scaleAll(command, axes.getPlotStyle(), factor, /*scaleX*/ sameRatio, /*scaleY*/ true);
                for(GraphItem item : (ArrayList<GraphItem>)axes.getGraphItems()) {
                    double lineWidthFactor = sameRatio ? factor : Math.sqrt(factor);
                    GraphStyle.setAllWidths(command, item.getLineStyle(), lineWidthFactor);
                }
            }
        } else if(changeCanvasRadio.isSelected()) {
            for(Axes axes : (ArrayList<Axes>)graph.getAxes())
                PlotStyle.scaleRelativeLayout(command, axes.getPlotStyle(), 1/factor, sameRatio, /*scaleY*/ true);
        }
        command.execute();
    }
    
    /**
     * Dispatches on the event source. Size and pixel fields are range-checked and committed, the
     * units box refreshes the fields and saves the choice, and the dpi, fill and color controls
     * each write one canvas attribute.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Skips events raised while loadValues is filling the controls.
        if(!updating)
            return;
        
        int unitIndex = unitsBox.getSelectedIndex();
        
        Object source=e.getSource();
        if(unitsBox.equals(source)) {
            updateSizeFields();
            Preferences2.getPreferences().putInt("units", unitsBox.getSelectedIndex());
        } else if(widthField.equals(source)) {
            // Typed values are divided by the unit factor to get canvas units: if the factor were
            // 2, an entry of 100 would commit 50. Anything outside the size limits leaves the
            // canvas alone and calls lockValue on the field.
            double width = widthField.getValue()/PageSettings.unitFactors[unitIndex];
            if(width <= CANVAS_MAX_SIZE && width >= CANVAS_MIN_SIZE)
                setCanvasWidth(width);
            else
                widthField.lockValue();
        } else if(heightField.equals(source)) {
            double height = heightField.getValue()/PageSettings.unitFactors[unitIndex];
            if(height <= CANVAS_MAX_SIZE && height >= CANVAS_MIN_SIZE)
                setCanvasHeight(height);
            else
                heightField.lockValue();
        } else if(rasterWidthField.equals(source)) {
            int value=(int)rasterWidthField.getValue();
            // Pixel counts are checked against the size limits times the dpi scale and then
            // divided by it, so the committed width obeys the same limits as a unit entry.
            if(value >= CANVAS_MIN_SIZE * canvas.getDpiScale() && value <= CANVAS_MAX_SIZE * canvas.getDpiScale()) {
                double width=value / canvas.getDpiScale();
                setCanvasWidth(width);
            } else
                rasterWidthField.lockValue();
        } else if(rasterHeightField.equals(source)) {
            int value=(int)rasterHeightField.getValue();
            if(value >= CANVAS_MIN_SIZE * canvas.getDpiScale() && value <= CANVAS_MAX_SIZE * canvas.getDpiScale()) {
                double height=value / canvas.getDpiScale();
                setCanvasHeight(height);
            } else
                rasterHeightField.lockValue();
        } else if(dpiBox.equals(source)) {
            try {
                // The item may be a preset Integer or typed text, so it is read back through
                // toString and then parsed.
                double value=NumberUtil.parseNumber(dpiBox.getSelectedItem().toString());
                int dpi=(int)Math.round(value);
                // Rounded values outside 11 to 600 are rejected through the same path as
                // unparsable text.
                if(dpi<=10 || dpi>600)
                    throw new NumberFormatException("Invalid value");
                new AttributeSetter(canvas, "dpi", Integer.toString(dpi)).execute();
            } catch(Exception ex) {
                // Any failure, including a null selected item, reloads the controls so that the
                // box shows the canvas's stored dpi again.
                loadValues();
            }
        } else if(fillRadio.equals(source)) {
            new AttributeSetter(canvas, "fill", Boolean.toString(fillRadio.isSelected())).execute();
        } else if(transparentRadio.equals(source)) {
            new AttributeSetter(canvas, "fill", Boolean.toString(!transparentRadio.isSelected())).execute();
        } else if(backgroundColor.equals(source)) {
            // The color, alpha included, is stored as the signed integer from getRGB, written as
            // decimal text.
            new AttributeSetter(canvas, "fill_color", Integer.toString(backgroundColor.getColorWithAlpha().getRGB())).execute();
        }
        // Runs after every handled event, so the color button is enabled only while Fill Canvas is
        // selected.
        updateBackgroundEnabled();
    }
    
    private void updateBackgroundEnabled()
    {
        backgroundColor.setEnabled(fillRadio.isSelected());
    }
    
    /**
     * Shows the committed canvas width and height multiplied by the selected unit's factor; it is
     * called again whenever the unit changes.
     */
    private void updateSizeFields()
    {
        int unitIndex = unitsBox.getSelectedIndex();
        
        widthField.setValue(canvas.getWidth() * PageSettings.unitFactors[unitIndex]);
        heightField.setValue(canvas.getHeight() * PageSettings.unitFactors[unitIndex]);
    }

    /**
     * Call this when the panel is discarded: it stops canvas notifications and saves the two
     * choices that the constructor reads back.
     */
    public void saveSettings()
    {
        canvas.removeListener(this);
        Preferences2.getPreferences().putBoolean("canvas_keep_aspect_ratio", keepAspectBox.isSelected());
        Preferences2.getPreferences().putBoolean("canvas_scale_image", scaleImageRadio.isSelected());
    }
}
