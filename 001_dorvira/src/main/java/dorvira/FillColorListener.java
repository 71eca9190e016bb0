/*
 * Stores the fill colour button's colour as f_color and reloads the controls, unless the toolbar
 * is updating its own controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillColorListener implements ActionListener {
    final ObjectPropertiesToolBar outer;

    FillColorListener(ObjectPropertiesToolBar o) {
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        if (outer.updatingControls) {
            return;
        }

        // Color.getRGB packs alpha into the top byte, so an opaque colour is stored as a negative
        // decimal integer.
        outer.setProperty("f_color", Integer.toString(
                outer.fillColorButton.getColor().getRGB()));
        outer.loadSelectionProperties();
    }
}
