/*
 * Takes received arguments and passes them straight to Dialogs.openFiles with false as the second
 * argument.
 */
package dorvira;

/*
 * Forwards received arguments to the application.
 */
class ArgsHandler implements ArgumentsListener
{
    final Application application;

    ArgsHandler(Application application) {
        this.application = application;
    }

    @Override
    public void onArgumentsReceived(String[] args) {
        Dialogs.openFiles(args, false);
    }
}
