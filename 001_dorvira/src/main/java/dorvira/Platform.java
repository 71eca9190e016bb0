package dorvira;

/**
 * The platform checks under the name Icons uses; everything is BrowserLauncher's.
 */
public abstract class Platform extends BrowserLauncher {
    private Platform() {
    }
}
