/*
 * Contract for a unit of work with an execute step and an isReady check.
 */
package dorvira;

public interface Task
{

  public abstract void execute();

  public abstract boolean isReady();
}
