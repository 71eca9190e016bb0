/*
 * On cancel, commits the app's listeners only when an app is attached, then always clears the
 * controller's pending edit.
 */
package dorvira;

class CancelHandler extends ListenerAdapter
  {
    final PlotPanel panel;
    final PlotMouseController controller;
    CancelHandler(final PlotMouseController theController,final PlotPanel thePanel)
      {
        controller=theController;
        panel=thePanel;
      }
    @Override
    public void cancel(){
      if(controller.owner.app!=null)
        controller.owner.app.getListeners().commit();
      controller.pendingEdit=null;
    }
  }
