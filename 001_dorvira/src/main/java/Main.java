import java.awt.EventQueue;

/**
 * The program's entry point: starts DorviRa on the event thread with the command-line arguments.
 */
public final class Main
  {
    public static void main(String[] args)
      {
        EventQueue.invokeLater(new MainRunnable(args));
      }
  }
