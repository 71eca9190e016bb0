/*
 * Reads the angle from the rotation combo in degrees, converts it to radians and passes it to
 * setRotationAngle.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Rotates object when the angle property changes
class RotationListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    RotationListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (owner.updatingControls)  return;
        
        try  {
            // For example, 90 becomes 90 * pi / 180, about 1.5708 radians. A null item or
            // unparsable text throws and triggers refresh2.
            double val = NumberUtil.parseNumber(owner.rotationBox.
                getSelectedItem().toString()) * Math.PI/180; // deg to rad
            owner.setRotationAngle(val);
        }
        catch (final Exception ignored)  {
            owner.refresh2();
        }
    }
}
