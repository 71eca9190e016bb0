/*
 * Parses the width chosen in lineWidthBox2 and stores it as the curve "width" style.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Sets the line width property when the width is selected in the drop-down menu
class WidthFieldListener2 implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    WidthFieldListener2(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (owner.updatingControls)  return;
        
        try  {
            double value = NumberUtil.parseNumber(owner.lineWidthBox2.getSelectedItem().toString());

            // Only values from 0.01 to 1000 inclusive are stored. Values outside that range, such
            // as 0 or 2000, are dropped without reloading the controls, while a parse failure does
            // reload them.
            if (value >= 0.01 && value <= 1000.0) 
                owner.setCurveStyle("width", Double.toString(value));
        }
        catch (final NumberFormatException ignored)  {
            owner.loadSelectionProperties();
        }           
    }
}
