/*
 * Opens the options window for the first entry of host.getCurveItems, not of the color map curve
 * list. With no entries it does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class SecondSelectionActionListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    final AppContext frame;
    SecondSelectionActionListener(ObjectPropertiesToolBar host, AppContext frame) {
        this.host = host;
        this.frame = frame;
    }
    public void actionPerformed(ActionEvent event) { 
        List dest = host.getCurveItems();
        if (!dest.isEmpty()) {
            frame.getOptions().openWindowFor(dest.get(0));
        }
    }
}
