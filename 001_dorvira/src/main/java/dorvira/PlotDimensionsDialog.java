/*
 * Non-modal dialog that shows and edits the position and size of the drawings selected in a
 * PlotPanel, in a unit chosen from a combo box. setModel registers the dialog with the panel, and
 * each model change rebuilds the items list, registers on each item's settings, and queues refresh
 * on the event thread to fill the fields. refresh shows a value only when every relevant item
 * agrees within 0.01, and records baseWidth and baseHeight so the document listeners can keep
 * width and height proportional through syncWidth and syncHeight. Typed values go back through the
 * field action listeners, which divide by the unit scale and run undoable commands.
 */
package dorvira;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class PlotDimensionsDialog extends JDialog implements ModelListener, SelectionListener2
{
    private AppFrame app;
    /**
     * Stays null until setModel and becomes null again on dispose; every field action listener
     * returns at once while it is null.
     */
    PlotPanel model = null;
    /**
     * Drawings mirrored from the model's selection by repaintRequested. The dialog listens on each
     * one's settings, and the field action listeners write their commands to this same list.
     */
    ArrayList items = new ArrayList();
    
    private JLabel unitsLabel = new JLabel("Units:");
    private JLabel xLabel = new JLabel("X:");
    private JLabel yLabel = new JLabel("Y:");
    private JLabel widthLabel = new JLabel("Width:");
    private JLabel heightLabel = new JLabel("Height:");
    
    /**
     * Index 0 is percent of canvas, then one entry per PageSettings unit name, then px. The scale
     * methods map index - 1 onto PageSettings.unitFactors, so px is reached only when unitNames
     * and unitFactors have the same length.
     */
    private JComboBox unitsCombo = new JComboBox();
    ExpressionField xField = new ExpressionField(8);
    ExpressionField yField = new ExpressionField(8);
    ExpressionField widthField = new ExpressionField(8);
    ExpressionField heightField = new ExpressionField(8);
    JToggleButton keepAspectToggle = new JToggleButton();
    
    /**
     * Common width and height of the sized items in page units. Each is NaN when the items differ,
     * and NaN turns off proportional syncing.
     */
    private double baseWidth = Double.NaN;
    private double baseHeight = Double.NaN;
    
    /**
     * Set while code writes a size field, so the document listener of the written field sees it
     * and does not sync back into the first field.
     */
    private boolean updating = false;
    
    public PlotDimensionsDialog(AppFrame app)
    {
        super(app.getFrame());
        this.app = app;
        
        setModal(false);
        setTitle("Dimensions");
        setIconImage(Icons.dimensionsIcon.getImage());
        
        unitsCombo.addItem("% of canvas size");
        for (String unitName : PageSettings.unitNames)
            unitsCombo.addItem(unitName);
        unitsCombo.addItem("px");
        unitsCombo.setPreferredSize(unitsCombo.getPreferredSize());
        unitsCombo.setMaximumSize(unitsCombo.getPreferredSize());
        // The preference holds index - 1 (-1 for percent), so adding 1 restores the combo index;
        // the value is clamped below at 0, e.g. a stored 0 selects the first unit name at index 1.
        unitsCombo.setSelectedIndex(Math.max(0, Math.min(unitsCombo.getItemCount(), Application.getPreferences().getInt("units_or_canvas", 0) + 1)));
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        
        Box unitsBox = Box.createHorizontalBox();
        unitsBox.add(unitsLabel);
        unitsBox.add(Box.createHorizontalGlue());
        unitsBox.add(Box.createHorizontalStrut(5));
        unitsBox.add(unitsCombo);
        
        Insets insetsXLabel = new Insets(5, 5, 0, 2);
        Insets insetsYLabel = new Insets(2, 5, 0, 2);
        Insets insetsWidthLabel = new Insets(8, 5, 0, 2);
        Insets insetsHeightLabel = new Insets(2, 5, 0, 2);
        Insets insetsUnitsLabel = new Insets(8, 5, 5, 2);
        
        Insets insetsXField = new Insets(5, 2, 0, 3);
        Insets insetsYField = new Insets(2, 2, 0, 3);
        Insets insetsWidthField = new Insets(8, 2, 0, 2);
        Insets insetsHeightField = new Insets(2, 2, 0, 2);
        Insets insetsUnitsCombo = new Insets(8, 2, 5, 3);
        Insets insetsKeepAspect = new Insets(9, 0, 0, 3);
        
        // Grid rows are 0 for X, 1 for Y, 2 for width, 3 for height and 4 for units; the aspect
        // toggle spans rows 2 and 3 in column 2, next to both size fields.
        contentPane.add(unitsLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsUnitsLabel, 0, 0));
        contentPane.add(unitsCombo, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insetsUnitsCombo, 0, 0));
        
        contentPane.add(xLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsXLabel, 0, 0));
        contentPane.add(xField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insetsXField, 0, 0));
        
        contentPane.add(yLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsYLabel, 0, 0));
        contentPane.add(yField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insetsYField, 0, 0));
        
        contentPane.add(widthLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsWidthLabel, 0, 0));
        contentPane.add(widthField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insetsWidthField, 0, 0));
        contentPane.add(keepAspectToggle, new GridBagConstraints(2, 2, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insetsKeepAspect, 0, 0));
        
        contentPane.add(heightLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsHeightLabel, 0, 0));
        contentPane.add(heightField, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insetsHeightField, 0, 0));
        
        keepAspectToggle.setIcon(Icons.proportional1Icon);
        keepAspectToggle.setSelectedIcon(Icons.proportionalIcon);
        keepAspectToggle.setMargin(new Insets(1, 1, 1, 1));
        keepAspectToggle.setToolTipText("Keep aspect ratio");
        // Restored here from preferences and written back in setVisible(false).
        keepAspectToggle.setSelected(Application.getPreferences().getBooleanOrDefault("dimensions_keep_aspect_ratio", false));
        
        pack();
        getRootPane().setDefaultButton(null);
        setSize(getPreferredSize());
        setResizable(false);
        
        /* listeners */
        
        unitsCombo.addActionListener(new UnitsActionListener(this));
        // Each field's action listener converts the typed value to page units and applies it to
        // items; the document listeners on width and height drive proportional syncing while the
        // user types.
        xField.addActionListener(new XPositionListener(this));
        yField.addActionListener(new YPositionListener(this));
        widthField.addActionListener(new WidthFieldListener(this));
        heightField.addActionListener(new HeightFieldListener(this));
        
        xField.addFocusListener(new XFocusListener(this));
        yField.addFocusListener(new YFocusListener(this));
        widthField.addFocusListener(new FirstFieldFocusHandler(this));
        heightField.addFocusListener(new SecondFieldFocusHandler(this));
        widthField.getDocument().addDocumentListener(new WidthDocumentListener(this));
        heightField.getDocument().addDocumentListener(new HeightDocumentListener(this));
        
        this.app.getViewer().bindKeys(rootPane);
        DialogEscapeBinder.installEscapeClose(this);
        
        // Paired with savePosition under the same "dimensions" key in setVisible.
        WindowLocationUtil.restorePosition(this, "dimensions");
    }
    
    /**
     * Sets height from width at the base ratio, converting between units, e.g. percent of a 400 x
     * 200 page with base 100 x 50: width 25 gives 25 * 0.5 / 0.25 * 50 / 100 = 25.
     */
    final void syncHeight()
    {
        // Returns while another write is in progress, when the toggle is off, or when either base
        // is NaN because the items differ in size.
        if (updating || !keepAspectToggle.isSelected() || Double.isNaN(baseHeight) || Double.isNaN(baseWidth))
            return;
        
        updating = true;
        heightField.setValue(widthField.getValue() * heightUnitScale() / widthUnitScale() * baseHeight / baseWidth);
        updating = false;
    }
    
    /**
     * Mirror of syncHeight: width = height / heightScale * widthScale * baseWidth / baseHeight.
     */
    final void syncWidth()
    {
        if (updating || !keepAspectToggle.isSelected() || Double.isNaN(baseWidth) || Double.isNaN(baseHeight))
            return;
        
        updating = true;
        widthField.setValue(heightField.getValue() * widthUnitScale() / heightUnitScale() * baseWidth / baseHeight);
        updating = false;
    }
    
    /**
     * Moves the change listener from the old model to the new one. Null detaches, and repaintRequested
     * then disables the fields.
     */
    public void setModel(PlotPanel model)
    {
        // Detaching from the old panel first keeps the dialog registered on at most one panel.
        if (this.model != null)
            this.model.removeChangeListener(this);
        
        this.model = model;
        
        if (this.model != null)
            this.model.addChangeListener(this);
        
        repaintRequested();
    }
    
    /**
     * Of the listener callbacks, only modelChanged, repaintRequested and updateSelection act;
     * these four are left empty.
     */
    @Override
    public void axesChanged(Axes event)
    {
    }

    @Override
    public void cancel()
    {
    }

    @Override
    public void modelClosed()
    {
    }

    @Override
    public void enabledChanged(boolean active)
    {
    }

    /**
     * A change of the selected graph items may come with a change of the selected axes.
     */
    @Override
    public void modelChanged()
    {
        repaintRequested();
    }
    
    /**
     * Only queues a refresh and does not rebuild items; repaintRequested rebuilds them.
     */
    @Override
    public void updateSelection(Set selection)
    {
        scheduleRefresh();
    }
    
    /**
     * Does not call super, so the window stays enabled and only the position and size groups
     * change; disabling blanks their text.
     */
    @Override
    public void setEnabled(boolean value)
    {
        setPositionEnabled(value);
        setSizeEnabled(value);
    }
    
    private void setPositionEnabled(boolean value)
    {
        xLabel.setEnabled(value);
        yLabel.setEnabled(value);
        xField.setEnabled(value);
        yField.setEnabled(value);
        
        if (!value)
        {
            xField.setText("");
            yField.setText("");
        }
    }
    
    private void setSizeEnabled(boolean value)
    {
        widthLabel.setEnabled(value);
        heightLabel.setEnabled(value);
        widthField.setEnabled(value);
        heightField.setEnabled(value);
        
        if (!value)
        {
            // updating keeps syncWidth and syncHeight from running while the fields are cleared,
            // so clearing one field does not write into the other.
            updating = true;
            widthField.setText("");
            heightField.setText("");
            updating = false;
        }
        
        keepAspectToggle.setEnabled(value);
    }
    
    /**
     * Factor from page units to displayed width: 100 / page width for percent, the page's DPI
     * scale for px, otherwise the unit's factor. For example, percent on a page 400 wide gives
     * 0.25, so 200 page units show as 50. Percent and px need the model to be set.
     */
    final double widthUnitScale()
    {
        int unitIndex = unitsCombo.getSelectedIndex() - 1;
        
        if (unitIndex < 0)
            return 100.0 / model.getPageFormat().getWidth();
        else if (unitIndex >= PageSettings.unitFactors.length)
            return model.getPageFormat().getDpiScale();
        else
            return PageSettings.unitFactors[unitIndex];
    }
    
    /**
     * Same mapping as widthUnitScale, except percent is taken of the page height, so X and width
     * share one factor and Y and height another.
     */
    final double heightUnitScale()
    {
        int unitIndex = unitsCombo.getSelectedIndex() - 1;
        
        if (unitIndex < 0)
            return 100.0 / model.getPageFormat().getHeight();
        else if (unitIndex >= PageSettings.unitFactors.length)
            return model.getPageFormat().getDpiScale();
        else
            return PageSettings.unitFactors[unitIndex];
    }
    
    /**
     * Each call queues its own refresh, which runs after the current event. It then reads item
     * state as it is at that point, for example after a command has run.
     */
    final void scheduleRefresh()
    {
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    /**
     * Rebuilds items from the model's selection. It first unregisters from every old item, then
     * registers on each new one with the same rule: settings for axes, the parent's props for
     * locked items, and the item's own props otherwise. Both loops must use the same rule, or the
     * dialog would stay registered on old items.
     */
    @Override
    public void repaintRequested()
    {
        for (Drawing item : (ArrayList<Drawing>)items)
        {
            if (item instanceof AxesHandle)
            {
                ((AxesHandle)item).getModel().removeListener(this);
            }
            else
            {
                // Locked items are followed through their parent's props, because the position
                // listeners write a locked item's move to its parent.
                if (item.isLocked())
                    item.getParent().getProps().removeListener(this);
                else
                    item.getProps().removeListener(this);
            }
        }
        
        items.clear();
        
        if (model != null)
        {
            ArrayList selectedItems = model.getSelectedDrawings();
            
            // A null selection leaves items empty, and the queued refresh then disables every
            // field.
            if (selectedItems != null)
            {
                items.addAll(selectedItems);
            
                for (Drawing item : (ArrayList<Drawing>)items)
                {
                    if (item instanceof AxesHandle)
                    {
                        ((AxesHandle)item).getModel().addListener(this);
                    }
                    else
                    {
                        if (item.isLocked())
                            item.getParent().getProps().addListener(this);
                        else
                            item.getProps().addListener(this);
                    }
                }
            }
        }
        
        scheduleRefresh();
    }
    
    final void refresh()
    {
        // Drops items whose isSelected is true but which have no parent, and unregisters from
        // them; i-- keeps the loop on the element that moved into the freed index.
        for (int i = 0; i < items.size(); i++)
        {
            if (((Drawing)items.get(i)).isSelected() && ((Drawing)items.get(i)).getParent() == null)
            {
                Drawing removed = (Drawing)items.remove(i--);
                
                if (removed instanceof AxesHandle)
                    ((AxesHandle)removed).getModel().removeListener(this);
                else
                    removed.getProps().removeListener(this);
            }
        }
        
        // An empty list disables and blanks all fields.
        if (items.isEmpty())
        {
            setEnabled(false);
            return;
        }
        
        double unitFactorX = widthUnitScale();
        double unitFactorY = heightUnitScale();
        
        double posX = 0.0;
        double posY = 0.0;
        double width = 0.0;
        double height = 0.0;
        
        boolean posEnabled = false;
        boolean sizeEnabled = false;
        
        boolean sameX = true;
        boolean sameY = true;
        boolean sameWidth = true;
        boolean sameHeight = true;
        
        int firstPosItem;
        
        // Position uses axes, text labels, shapes and lines; the first such item supplies the
        // reference X and Y.
        for (firstPosItem = 0; firstPosItem < items.size(); firstPosItem++)
        {
            Drawing firstItem = (Drawing)items.get(firstPosItem);
            
            if (!(firstItem instanceof AxesHandle ||
                firstItem instanceof TextLabel ||
                firstItem instanceof ShapeObject ||
                firstItem instanceof LineObject))
                continue;
            
            posX = firstItem.getPosX();
            posY = firstItem.getPosY();
            posEnabled = true;
            break;
        }
        
        setPositionEnabled(posEnabled);
        
        // A field shows its value only if every positioned item matches the reference within 0.01
        // page units; otherwise it is blanked.
        if (posEnabled)
        {
            for (int i = firstPosItem + 1; i < items.size(); i++)
            {
                Drawing item = (Drawing)items.get(i);
                
                if (!(item instanceof AxesHandle ||
                    item instanceof TextLabel ||
                    item instanceof ShapeObject ||
                    item instanceof LineObject))
                    continue;
                
                if (sameX && !approxEqual(posX, item.getPosX()))
                    sameX = false;
                
                if (sameY && !approxEqual(posY, item.getPosY()))
                    sameY = false;
            }
            
            if (sameX)
                xField.setValue(posX * unitFactorX);
            else
                xField.setText("");
            
            if (sameY)
                yField.setValue(posY * unitFactorY);
            else
                yField.setText("");
        }
        
        // Size uses only axes, shapes and lines, so a selection of text labels alone disables the
        // size fields.
        int firstSizeItem;
        
        for (firstSizeItem = 0; firstSizeItem < items.size(); firstSizeItem++)
        {
            Drawing firstItem = (Drawing)items.get(firstSizeItem);
            
            if (!(firstItem instanceof AxesHandle ||
                firstItem instanceof ShapeObject ||
                firstItem instanceof LineObject))
                continue;
            
            width = firstItem.getWidth();
            height = firstItem.getHeight2();
            sizeEnabled = true;
            break;
        }
        
        setSizeEnabled(sizeEnabled);
        
        if (sizeEnabled)
        {
            for (int i = firstSizeItem + 1; i < items.size(); i++)
            {
                Drawing item = (Drawing)items.get(i);
                
                if (!(item instanceof AxesHandle ||
                    item instanceof ShapeObject ||
                    item instanceof LineObject))
                    continue;
                
                if (sameWidth && !approxEqual(width, item.getWidth()))
                    sameWidth = false;

                if (sameHeight && !approxEqual(height, item.getHeight2()))
                    sameHeight = false;
            }
            
            // When widths differ, baseWidth is NaN and that NaN goes to setValue. Setting width
            // before height means the height field ends with the items' height; its document event
            // may run syncWidth, which with both bases known writes the same width again.
            baseWidth = sameWidth ? width : Double.NaN;
            widthField.setValue(baseWidth * unitFactorX);
            
            baseHeight = sameHeight ? height : Double.NaN;
            heightField.setValue(baseHeight * unitFactorY);
        }
    }
    
    /**
     * Absolute tolerance of 0.01 page units: 10.004 and 10.0 count as equal, 10.02 and 10.0 do
     * not.
     */
    private static boolean approxEqual(double v1, double v2)
    {
        return Math.abs(v1 - v2) < 0.01;
    }
    
    /**
     * Stores index - 1 under units_or_canvas, -1 for percent. The separate "units" key is written
     * only for a real unit entry, so choosing percent or px leaves it unchanged.
     */
    final void saveUnits()
    {
        Application.getPreferences().putInt("units_or_canvas", unitsCombo.getSelectedIndex() - 1);
        
        if (unitsCombo.getSelectedIndex() > 0 && unitsCombo.getSelectedIndex() - 1 < PageSettings.unitFactors.length)
            Application.getPreferences().putInt("units", unitsCombo.getSelectedIndex() - 1);
    }
    
    /**
     * Units, the aspect toggle and the window position are saved only on hide; showing only calls
     * super.
     */
    @Override
    public void setVisible(boolean value)
    {
        super.setVisible(value);

        if (!value)
        {
            saveUnits();
            Application.getPreferences().putBoolean("dimensions_keep_aspect_ratio", keepAspectToggle.isSelected());

            WindowLocationUtil.savePosition(this, "dimensions");
        }
    }
    
    /**
     * setModel(null) removes the panel listener and, through repaintRequested, the item listeners
     * before the window is disposed.
     */
    @Override
    public void dispose()
    {
        setModel((PlotPanel)null);
        super.dispose();
    }    
}
