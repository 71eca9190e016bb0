/*
 * Moves the caret of the dialog spinner's text editor to the end of its text, reaching the spinner
 * through the focus listener's owning dialog.
 */
package dorvira;

import javax.swing.JSpinner;
import javax.swing.JTextField;

class CaretMoveTask implements Runnable {

    final SpinnerFocusListener adapter;

    CaretMoveTask(SpinnerFocusListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        JTextField editor =
                ((JSpinner.NumberEditor) adapter.owner.spinner.getEditor()).
                getTextField();
        editor.setCaretPosition(editor.getText().length());
    }
}
