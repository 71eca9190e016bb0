/*
 * Base for panels that turn a function's parameters into evaluation contexts through buildResults.
 * It holds an active flag that starts true and notifies registered ChangeHandlers on change.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class OptionPanel extends JPanel {
  private boolean enabled = true;
  private RecalculatingFunction parameters;
  private ArrayList listeners = new ArrayList();

  public OptionPanel(RecalculatingFunction parameters) {
    this.parameters = parameters;
  }

  public RecalculatingFunction getParameters() {
    return parameters;
  }

  public abstract List buildResults();

  protected EvaluationContext createResult() {
    return parameters.buildParams();
  }

  public void addListener(ChangeHandler listener) {
    listeners.add(listener);
  }

  public boolean isActive() {
    return enabled;
  }

  protected void setActive(boolean active) {
    enabled = active;
  }

  /**
   * Handlers run in registration order; a handler added twice runs twice.
   */
  protected void notifyListeners() {
    for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
      ChangeHandler changeHandler = (ChangeHandler) iterator.next();
      changeHandler.onChange();
    }
  }
}
