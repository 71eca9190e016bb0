/*
 * Writes the line color button's current color to the selected curves' "color" style as the
 * decimal string of its packed ARGB int.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates the line color property when the color is selected
class ColorPickerListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    ColorPickerListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {        
        // getRGB puts alpha in the top byte, so opaque colors give negative strings; opaque red,
        // for example, is stored as -65536.
        owner.setCurveStyle("color", 
            Integer.toString(owner.lineColorButton.getColor().getRGB()));        
    }
}
