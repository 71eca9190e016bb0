/*
 * Shows the given popup menu at the pointer's screen location, with the panel as invoker, when the
 * third mouse button is released on an event that is not yet consumed.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupTrigger extends MouseAdapter
  {
    final JPopupMenu menu;
    final PlotPanel  panel;
    PopupTrigger(final PlotPanel thePanel,final JPopupMenu theMenu)
      {
        panel=thePanel;
        menu=theMenu;
      }
    @Override
    public void mouseReleased(final MouseEvent e)
      {
        if((e.getButton()==MouseEvent.BUTTON3)&&!e.isConsumed())
          {
            menu.setLocation(e.getLocationOnScreen());
            menu.setInvoker(panel);
            menu.setVisible(true);
          }
      }
  }
