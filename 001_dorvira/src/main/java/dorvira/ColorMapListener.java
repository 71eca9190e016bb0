package dorvira;

/**
 * Told when a color map source changes its data, axes or ranges.
 */
public interface ColorMapListener {
	public void onColorMapChanged(ColorMapEvent source);
}
