/*
 * Menu-button action that shows the panel's shared popup menu just below the button, using the
 * button's screen position and adding the button's height to the y coordinate.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener
{
    final TemplatePanel panel;

    MenuActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.menuPopup.setInvoker(panel.menuButton);
        panel.menuPopup.setLocation( panel.menuButton.getLocationOnScreen().x,
                                  panel.menuButton.getLocationOnScreen().y + panel.menuButton.getHeight() );
        panel.menuPopup.setVisible(true);
    }
}
