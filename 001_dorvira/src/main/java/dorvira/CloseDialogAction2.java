/*
 * Named Swing action that GuessPeaksDialog binds to ESC; firing it calls closeDialog.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction2 extends AbstractAction {
    final GuessPeaksDialog outer;

    /**
     * The name passed here is also the key used in the dialog's input and action maps.
     */
    CloseDialogAction2(GuessPeaksDialog o, String s) {
        super(s);
        outer = o;
    }

    public void actionPerformed(ActionEvent e) {
        outer.closeDialog();
    }
}
