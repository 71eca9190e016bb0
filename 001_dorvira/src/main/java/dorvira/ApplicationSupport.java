package dorvira;

/**
 * The preset palettes under the name some callers use; everything is Application2's.
 */
public abstract class ApplicationSupport extends Application2 {
	private ApplicationSupport() {
	}
}
