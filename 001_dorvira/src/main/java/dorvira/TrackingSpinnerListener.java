package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Changes percent value to change the space between text letters
class TrackingSpinnerListener implements ChangeListener {
    final ObjectPropertiesToolBar owner;
    
    TrackingSpinnerListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void stateChanged(final ChangeEvent event) {
        if (owner.updatingControls || owner.editedStyle == null)  return;
        
        // Change tracking when percentage changes
        try  {
            // The spinner shows percent, so 25 becomes a tracking of 0.25. Negative values pass
            // through.
            double num = NumberUtil.parseNumber(owner.trackingSpinner.getValue().toString()) / 100;
            // Unlike interline, the editor is not reloaded afterwards.
            new AttributeSetter(owner.editedStyle.getDocument().getProps(), "tracking",
                Double.toString(num)).execute();
        }  // Suppress bad entries
        catch (final NumberFormatException ignored)  {}
    }
}
