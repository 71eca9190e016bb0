/*
 * Component listener attached to the name dialog; it moves keyboard focus into the name text field
 * once the dialog has actually been shown.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextField;

class NameDialogFocusListener extends ComponentAdapter
{
    final JTextField textField;
    final TemplatePanel owner;

    NameDialogFocusListener(TemplatePanel owner, JTextField textField)
    {
        this.owner = owner;
        this.textField = textField;
    }

    public void componentShown( ComponentEvent e )
    {
        textField.requestFocusInWindow();
    }
}
