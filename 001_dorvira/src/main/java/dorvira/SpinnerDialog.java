package dorvira;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for an integer in a modal dialog with a spinner and Insert and Cancel buttons. The
 * constructor builds the spinner. showDialog builds a new dialog on each call and blocks until the
 * pane's value change or Enter in the editor hides it. It returns true only for Insert, after
 * which getValue reads the spinner.
 */
public class SpinnerDialog {

    JSpinner spinner;
    private String title;
    private String message;
    private AppContext owner;

    public SpinnerDialog(AppContext owner, String title,
            String message, int min, int max, int step, int initialValue) {
        this.owner = owner;
        this.title = title;
        this.message = message;

        // SpinnerNumberModel throws IllegalArgumentException when initialValue lies outside min to
        // max.
        spinner = new JSpinner(new SpinnerNumberModel(initialValue, min, max, step));
        ((JSpinner.NumberEditor) spinner.getEditor()).getTextField().
                setHorizontalAlignment(JFormattedTextField.LEFT);
    }

    public boolean showDialog() {
        Box spinnerBox = Box.createHorizontalBox();
        spinnerBox.add(spinner);
        spinnerBox.add(Box.createHorizontalGlue());

        Object[] dialogObjects = new Object[2];
        dialogObjects[0] = message;
        dialogObjects[1] = spinnerBox;

        Object[] options = new Object[]{"Insert", "Cancel"};

        final JOptionPane pane = new JOptionPane(dialogObjects,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null,
                options, options[0]);
        final JDialog dialog = new JDialog(owner.getFrame(), title, true);
        dialog.setContentPane(pane);
        dialog.pack();
        dialog.setResizable(false);

        JTextField editor = ((JSpinner.NumberEditor) spinner.getEditor()).getTextField();
        // Enter in the editor chooses Insert directly, and gaining focus moves the caret to the
        // end of the text.
        editor.addActionListener(new SpinnerEnterListener(this, pane, options, dialog));
        editor.addFocusListener(new SpinnerFocusListener(this));

        pane.addPropertyChangeListener(new DialogCloseListener2(this, dialog, pane));
        WindowLocationUtil.centerOnScreen(dialog);
        // The dialog is modal, so this call returns only after one of the listeners or the
        // window's close button hides it.
        dialog.setVisible(true);

        // Cancel, or closing the window, leaves a pane value other than "Insert", so both count as
        // cancelling.
        return options[0].equals(pane.getValue());
    }

    public int getValue() {
        return ((Integer) spinner.getValue()).intValue();
    }
}
