/*
 * Selects all text in the Y field when it gains focus, so typing replaces the shown value.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class YFocusListener extends FocusAdapter {

    final PlotDimensionsDialog owner;

    YFocusListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.yField.selectAll();
    }
}
