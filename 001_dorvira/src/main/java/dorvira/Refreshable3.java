/*
 * Single no-argument callback; ItemEditorPanel.notifyListeners calls it on each registered
 * listener.
 */
package dorvira;

public interface Refreshable3 {
    void refresh();
}
