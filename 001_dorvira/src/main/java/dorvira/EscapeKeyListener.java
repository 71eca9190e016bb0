/*
 * Key listener that clears the table's whole selection when Escape is pressed.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter
{
    final EditableTable table;

    EscapeKeyListener(EditableTable table)
    {
        this.table = table;
    }

    public void keyPressed(KeyEvent e)
    {
        // Events already consumed are ignored, and the handled Escape press is consumed in turn.
        if (!e.isConsumed() && e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            table.clearSelection();
            e.consume();
        }
    }

}
