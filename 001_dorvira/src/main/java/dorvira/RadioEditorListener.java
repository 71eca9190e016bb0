/*
 * Ends the radio cell edit as soon as the button is clicked, so the new X choice reaches the model
 * immediately.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioEditorListener implements ActionListener
{
    final RadioCellEditor editor;

    RadioEditorListener(RadioCellEditor editor)
    {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent ev)
    {
        editor.fireEditingStopped();
    }
}
