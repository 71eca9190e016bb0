/*
 * Listener whose actionPerformed ignores every event, for places that need a listener but no
 * response.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener that does nothing. */
final class NoOpActionListener implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // ignore
    }
}
