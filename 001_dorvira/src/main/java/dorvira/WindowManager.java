package dorvira;

/**
 * The program's window list under the name some callers use; everything is Dialogs'.
 */
public abstract class WindowManager extends Dialogs {
	private WindowManager() {
	}
}
