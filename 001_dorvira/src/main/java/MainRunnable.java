import dorvira.DorviRaApp;

/**
 * Holds the command-line arguments and passes them unchanged to the application.
 */
final class MainRunnable implements Runnable
  {
    final String[] args;
    
    MainRunnable(String[] theArgs)
      {
        args = theArgs;
      }
    /**
     * Starts the application with the given arguments.
     */
    @Override
    public void run()
        {
          new DorviRaApp().start(args);
        }
  }
