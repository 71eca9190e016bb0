/*
 * On focus loss, clears the controller's press point, commits the app's listeners if an app
 * exists, and then discards the pending edit, in that order.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusClearHandler extends FocusAdapter
  {
    final PlotPanel panel;
    final PlotMouseController controller;
    FocusClearHandler(final PlotMouseController theController,final PlotPanel thePanel)
      {
        controller=theController;
        panel=thePanel;
      }
    @Override
    public void focusLost(final FocusEvent e){
      controller.pressPoint=null;
      if(controller.owner.app!=null)
        controller.owner.app.getListeners().commit();
      controller.pendingEdit=null;
    }
  }
