package dorvira;

/**Listener to notify observers of changes in an interval.*/
public interface ChangeListener2 {
  
  /**
   * Interval calls this after every bound setter, without saying what changed.
   */
  public void onChange();
  
}
