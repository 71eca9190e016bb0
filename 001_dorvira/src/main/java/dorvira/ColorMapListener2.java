/*
 * Callbacks for changes to the entries of a color selection, from single index edits to a full
 * reset.
 */
package dorvira;

public interface ColorMapListener2 {
	
	public void onIndexAdded(int index);

	public void onIndexRemoved(int index);

	public void onIndexMoved(int index);

	public void onCleared();

	public void onReset();

	public void onUpdated();
}
