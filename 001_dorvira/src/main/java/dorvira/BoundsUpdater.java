/*
 * Keeps the panel's text editor stretched over the panel's whole area after each move or resize
 * event.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class BoundsUpdater extends ComponentAdapter
  {
    final PlotPanel panel;
    BoundsUpdater(final PlotPanel thePanel)
      {
        panel=thePanel;
      }

    @Override
    public void componentMoved(final ComponentEvent e)
      {
        updateBounds();
      }

    @Override
    public void componentResized(final ComponentEvent e)
      {
        updateBounds();
      }

    /**
     * Does nothing while no text editor exists; otherwise it places the editor at the origin and
     * sizes it to the panel's current width and height.
     */
    private void updateBounds()
      {
        if(panel.textEditor!=null)
          {
            panel.textEditor.setBounds(0,0,panel.getWidth(),panel.getHeight());
          }
      }
  }
