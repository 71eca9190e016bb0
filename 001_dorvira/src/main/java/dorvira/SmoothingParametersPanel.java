/*
 * Edits a smoothing function's parameters: a method chosen by label from Smoothing.methodKeys, a
 * window point count, a polynomial order shown only for the savitzky_golay method, and a periodic
 * boundary flag. onItemCreated copies an item's properties into the controls, and configureRow
 * writes them back under the same property names. rebuildView caps the window point count using
 * the row counts of the inX and inY columns of the evaluation rows. Control listeners are attached
 * only after the initial values and layout are set.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class SmoothingParametersPanel extends ItemEditorPanel {
    private NumericComboBox methodBox = new NumericComboBox();
    private SpinnerSliderPanel windowPointsField = new SpinnerSliderPanel("Window Points:");
    /**
     * Starts at 2 and ranges from 2 to 30, with the arrows stepping by 2.
     */
    private JSpinner orderSpinner = new JSpinner(new SpinnerNumberModel(2, 2, 30, 2));
    private JCheckBox periodicBox = new JCheckBox("Periodic");
    private Box orderPanel = Box.createVerticalBox();
    private SpacingWarningField variableChooser;
    
    /**
     * Set to true while onItemCreated and clampWindowPoints write to the controls, and false
     * otherwise.
     */
    boolean updating = false;
    
    public SmoothingParametersPanel()
    {
        // Labels are added in methodKeys order because selectedMethod maps the selected index
        // straight back into that array.
        for(int i=0;i<Smoothing.methodKeys.length;i++)
            methodBox.addItem(Smoothing.methodLabel(Smoothing.methodKeys[i]));
        methodBox.setSelectedItem(Smoothing.methodLabel("savitzky_golay"));
        methodBox.setMaximumSize(methodBox.getPreferredSize());
        methodBox.setPreferredSize(methodBox.getPreferredSize());
        
        windowPointsField.setMinimum2(3);
        
        // The order spinner and the window spinner take the method box's preferred size, so all
        // three controls get one width.
        Dimension size = methodBox.getPreferredSize();
        orderSpinner.setPreferredSize(size);
        orderSpinner.setMaximumSize(size);
        windowPointsField.getSpinner().setPreferredSize(size);
        windowPointsField.getSpinner().setMaximumSize(size);
        
        variableChooser = new SpacingWarningField(this, "inX");
        
        Box box=Box.createVerticalBox();
        box.add(ComponentGroups.rowOf(new JLabel("Method:"), methodBox));
        box.add(Box.createVerticalStrut(5));
        box.add(windowPointsField);
        box.add(Box.createVerticalStrut(5));
        box.add(orderPanel);
        box.add(Box.createVerticalStrut(5));
        box.add(ComponentGroups.rowOf(new JLabel("Boundary Condition:"), periodicBox));
        box.add(Box.createVerticalStrut(5));
        box.add(ComponentGroups.rowOf(variableChooser));
        
        this.setLayout(new BorderLayout());
        this.add(box, BorderLayout.CENTER);
        onInit();
        
        // Runs once before the listeners are attached, so the order row matches the default
        // savitzky_golay selection from the start.
        updateOrderVisibility();

        // Listeners are attached last, so none of the setup calls above reach them.
        methodBox.addActionListener(new FitStartListener(this));
        windowPointsField.addValueListener(new EvaluateDeviationListener(this));
        orderSpinner.addChangeListener(new StateChangeEvaluator(this));
        periodicBox.addChangeListener(new StateChangeEvaluatorAlt(this));
    }
    
    /**
     * Rebuilds the order row from scratch: the panel is emptied first and the row is re-added only
     * for savitzky_golay, so switching away hides the spinner and switching back restores it.
     */
    final void updateOrderVisibility()
    {
        orderPanel.removeAll();
        if("savitzky_golay".equals(selectedMethod()))
            addOrderRow();
        // Before the panel is placed in a window there is no ancestor to validate; once it is
        // shown, the window is validated so that the layout change appears.
        if(SwingUtilities.getWindowAncestor(orderPanel)!=null)
            SwingUtilities.getWindowAncestor(orderPanel).validate();
    }
    
    private void addOrderRow()
    {
        orderPanel.add(ComponentGroups.rowOf(new JLabel("Polinomial Order:"), orderSpinner));
    }
        
    final void onInit()
    {
    }
    
    @Override
    protected void rebuildView()
    {
        clampWindowPoints();
        variableChooser.updateWarning();
    }
    
    private void clampWindowPoints()
    {
        updating=true;
        // The cap is half the smallest column length and never above Short.MAX_VALUE: if the
        // shortest inX or inY column has 101 rows, the maximum becomes 50.
        int limit = Math.min(Short.MAX_VALUE, maxWindowPoints()/2);
        // A value above the new cap is lowered first, and then the cap itself is set.
        if(windowPointsField.getValue() > limit)
            windowPointsField.setValue(limit);
        windowPointsField.setMaximum2(limit);
        updating=false;
    }
    
    // Smallest row count of the inX and inY columns over all rows
    private int maxWindowPoints()
    {
        // With no rows this start value is returned unchanged, and the caller's Short.MAX_VALUE
        // bound then sets the cap.
        int valueCount = Integer.MAX_VALUE/2;
        List<EvaluationContext> rows = getRows();
        for(EvaluationContext row : rows) {
            int sizeX = row.getColumn("inX").getRowCount();
            int sizeY = row.getColumn("inY").getRowCount();
            valueCount = Math.min(valueCount, sizeX);
            valueCount = Math.min(valueCount, sizeY);
        }
        return valueCount;
    }
    
    @Override
    public void onItemCreated(RecalculatingFunction functionItem)
    {
        updating=true;
        // Items store the method key, which is converted to its label to select it in the box.
        methodBox.setSelectedItem(Smoothing.methodLabel(functionItem.getStringProp("method")));
        windowPointsField.setValue(functionItem.getIntProp("points"));
        orderSpinner.setValue(functionItem.getIntProp("order"));
        // Any boundary value other than periodic leaves the box unchecked.
        periodicBox.setSelected("periodic".equals(functionItem.getStringProp("boundary_condition")));
        updating=false;
    }
    
    @Override
    public void onItemDeleted(RecalculatingFunction functionItem)
    {
        // A deleted item is handled like a new one: the controls are reloaded from its properties.
        onItemCreated(functionItem);
    }
    
    private String selectedMethod()
    {
        return Smoothing.methodKeys[methodBox.getSelectedIndex()];
    }
    
    @Override
    public void configureRow(RecalculatingFunction functionItem)
    {
        functionItem.setStringProp("method", selectedMethod());
        functionItem.setIntProp("points", windowPointsField.getValue());
        functionItem.setIntProp("order", ((Number)orderSpinner.getValue()).intValue());
        // Writes periodic or none, the two cases that onItemCreated distinguishes.
        functionItem.setStringProp("boundary_condition", periodicBox.isSelected() ? "periodic" : "none");
    }
}
