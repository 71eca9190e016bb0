/*
 * Forwards every edit of the height field's document to the dialog's syncWidth, so with the aspect
 * toggle on the width field follows each keystroke in the height field.
 */
package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HeightDocumentListener implements DocumentListener {

    final PlotDimensionsDialog owner;

    HeightDocumentListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.syncWidth();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.syncWidth();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        owner.syncWidth();
    }
}
