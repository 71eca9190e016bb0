/*
 * Single-method callback for any object that can be told to refresh.
 */
package dorvira;

public interface Refreshable {
    void refresh();
}
