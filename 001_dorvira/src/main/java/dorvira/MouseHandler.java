/*
 * Mouse listener bound to a panel; its press handler, like the inherited callbacks, takes no
 * action.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter
  {
    final PlotPanel panel;
    MouseHandler(final PlotPanel thePanel)
      {
        panel=thePanel;
      }

    @Override
    public void mousePressed(final MouseEvent e)
      {
      }
  }
