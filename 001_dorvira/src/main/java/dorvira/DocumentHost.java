package dorvira;

/**
 * What the desktop asks of the program's windows from outside them: the application menu's About,
 * Preferences and Quit, and files opened from the desktop (see BrowserLauncher.installHandlers).
 */
public interface DocumentHost {
	void showLicense();

	void openFile(String fileName);

	void showAbout();

	boolean confirmExit();
}
