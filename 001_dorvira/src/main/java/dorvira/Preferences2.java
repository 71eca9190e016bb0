package dorvira;

/**
 * The user's preferences under the name some callers use; they are Application's.
 */
final class Preferences2 {
	private Preferences2() {
	}

	static PlotProperties getInstance() {
		return Application.getPreferences();
	}

	static PlotProperties getPreferences() {
		return Application.getPreferences();
	}
}
