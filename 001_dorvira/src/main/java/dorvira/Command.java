/*
 * A single action started through execute, which takes no arguments and returns nothing.
 */
package dorvira;

public interface Command
  {
    public void execute();
  }
