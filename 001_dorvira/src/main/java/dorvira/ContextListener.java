package dorvira;

/**
 * Callback receiving the plot panel of the current context.
 */
public interface ContextListener
  {
    /**
     * invoked with the plot panel of the current context.
     * @param context the plot panel
     */
    public void onContext(final PlotPanel context);
  }
