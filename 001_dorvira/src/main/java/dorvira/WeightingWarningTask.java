/*
 * Shows a warning that Y-error weighting was ignored during fitting. The given text is placed as
 * the reason inside HTML markup, followed by advice to check the Fit Plot properties.
 */
package dorvira;

class WeightingWarningTask implements Runnable {

    final String text;
    final FitThread owner;

    WeightingWarningTask(FitThread owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        WindowManager.showWarning("<html><b>Weighting by Y error data was ignored by fitting algorithm:</b>"
            + "<br>" + text + ".<br><br>"
            + "Check or disable Y errors in Fit Plot properties.");
    }
}
