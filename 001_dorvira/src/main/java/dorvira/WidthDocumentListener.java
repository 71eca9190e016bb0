/*
 * Forwards every edit of the width field's document to the dialog's syncHeight, so with the aspect
 * toggle on the height field follows each keystroke in the width field.
 */
package dorvira;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class WidthDocumentListener implements DocumentListener {

    final PlotDimensionsDialog owner;

    WidthDocumentListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.syncHeight();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.syncHeight();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        owner.syncHeight();
    }
}
