/*
 * Single-method callback asking an object to refresh itself.
 */
package dorvira;

public interface Refreshable4 {
	
	public void refresh();
}
