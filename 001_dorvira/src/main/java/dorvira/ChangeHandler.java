/*
 * Callback that OptionPanel.notifyListeners calls once per registered handler.
 */
package dorvira;

public interface ChangeHandler {
  void onChange();
}
