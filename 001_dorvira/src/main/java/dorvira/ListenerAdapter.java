/*
 * Leaves every ModelListener notification as a no-op, so a subclass overrides only the ones it
 * needs, as CancelHandler does with cancel.
 */
package dorvira;

public class ListenerAdapter implements ModelListener
  {

    @Override
    public void modelChanged(){
    }

    @Override
    public void axesChanged(final Axes newAxes){
    }

    @Override
    public void cancel()
      {

      }
    @Override
    public void enabledChanged(boolean b)
      {

      }
    @Override
    public void modelClosed()
      {

      }
  }
