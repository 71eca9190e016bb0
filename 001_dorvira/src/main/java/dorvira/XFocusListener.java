/*
 * Selects all text in the X field when it gains focus, so typing replaces the shown value.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class XFocusListener extends FocusAdapter {

    final PlotDimensionsDialog owner;

    XFocusListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.xField.selectAll();
    }
}
