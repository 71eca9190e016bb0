/*
 * Repaints the panel on every focus gain and loss, so anything drawn differently depending on
 * focus is updated at once.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class RepaintFocusListener implements FocusListener
  {
    final PlotPanel panel;
    RepaintFocusListener(final PlotPanel thePanel)
      {
        panel=thePanel;
      }
    @Override
    public void focusGained(final FocusEvent e)
      {
        panel.repaint();
      }

    @Override
    public void focusLost(final FocusEvent e)
      {
        panel.repaint();
      }
  }
