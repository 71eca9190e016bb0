package dorvira;

import java.util.ArrayList;

/**
 * The data source of a color map: values over a rectangle of x and y. Changes are announced to
 * its ColorMapListeners.
 */
public abstract class ColorMapEvent extends GraphDataBase {
	private final ArrayList listeners = new ArrayList();

	public abstract ColorMapEvent copy();

	/**
	 * The x and y extent of the map in data coordinates.
	 */
	public abstract RectD getDataRect();

	/**
	 * The range of the map's values.
	 */
	public abstract ValueRange getValueRange();

	public RectD getBounds() {
		return getDataRect();
	}

	public void addListener(ColorMapListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ColorMapListener listener) {
		listeners.remove(listener);
	}

	protected void notifyChanged() {
		// A copy, so listeners may detach while they are told.
		for (Object l : new ArrayList(listeners)) {
			((ColorMapListener) l).onColorMapChanged(this);
		}
	}
}
