package dorvira;

/**
 * Any type with a no-argument refresh() can implement this.
 */
public interface Refreshable2 {

void refresh();

} // Interface Refreshable2
