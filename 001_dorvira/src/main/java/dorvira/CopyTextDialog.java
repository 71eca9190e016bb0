package dorvira;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Implements the dialog that allows to copy some text to the clipboard.
 */
public class CopyTextDialog {
    /** The text field that contains the text */
    JTextField textField = new JTextField();

    /** The parent frame to use for the dialog box */
    private JFrame parent;

    /** The title to use for the dialog box */
    private String title;

    /** The message to show to the user */
    private String message;

    /** The text to copy to the clipboard */
    String text;

    /**
     * Constructs the copy text dialog.
     *
     * @param parent the parent frame for the message box
     * @param title the title of the message box
     * @param message the message shown to the user
     * @param text the text to copy
     */
    public CopyTextDialog(JFrame parent, String title, String message, String text) {
        // Store object parameters
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.text = text;

        // Setup the text field UI properties
        textField.setBorder(BorderFactory.createLineBorder(Color.gray));
        // The parent must not be null, as its font is read here.
        textField.setFont(parent.getFont());
        textField.setText(text);
    }

    /**
     * Show the dialog and handle user actions.
     */
    public void show() {
        // Create the copy button
        JButton copyButton = new JButton("Copy");
        // Not focusable, so pressing Copy leaves keyboard focus where it was.
        copyButton.setFocusable(false);
        copyButton.addActionListener(new CopyActionListener(this));

        // Container for the text field and copy button
        Box copyBox = Box.createHorizontalBox();
        copyBox.add(textField);
        copyBox.add(Box.createHorizontalStrut(5));
        copyBox.add(copyButton);

        Object message[] = {this.message, copyBox};
        Object options[] = {"Close"};

        // Create option pane and dialog
        JOptionPane optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
        // Modal, so show() returns only once the dialog is hidden, by the listener below or by the
        // window's close button.
        JDialog dialog = new JDialog(parent, title, true);
        dialog.setContentPane(optionPane);

        // Close dialog when the close button is pressed
        dialog.pack();
        dialog.setResizable(false);
        // Pressing Close sets the pane's value, a property change that hides the dialog; the
        // listener reacts to any property change of the pane.
        optionPane.addPropertyChangeListener(new DialogCloseListener(this, dialog));

        // Center the dialog on the screen and show it
        WindowLocationUtil.centerOnScreen(dialog);
        dialog.setVisible(true);
    }


}
