package dorvira;

/** A set of callback functions for managing the UI or displaying 
 * information
 */
public interface UiCallbacks
{
	/** Displays the specified message to the user as an FYI
	 * @param message The message text
	 */
	void showInfo(String message);
	
	/** The specified message is a warning about the data or the model 
	 * @param message The warning text
	 */
	void showWarningMessage(String message);

	/** The specified message is an error regarding the data or the model
	 * @param message The error text
	 */
	void showErrorMessage(String message);

	/** Displays the specified message in the status bar area of the screen
	 * @param message The message
	 */
	void showStatus(String message);

	/** There is a tool to handle. */
	void handleTool(StyleMap s);

	/** The data has been modified and the UI needs to refresh. */
	void refresh();
}
