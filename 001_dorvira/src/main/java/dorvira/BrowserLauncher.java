package dorvira;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ties the program to the desktop it runs on: platform checks, modifier-key names for tool tips,
 * the startup hooks Application calls, and opening a URL or folder in the desktop's browser.
 */
public class BrowserLauncher {
    private static final String OS = System.getProperty("os.name", "").toLowerCase();
    /** Set once the first start in this JVM has passed the single-instance check. */
    private static boolean started = false;

    public static boolean isMac() {
        return OS.startsWith("mac");
    }

    public static boolean isMacOs() {
        return isMac();
    }

    public static boolean isLinux() {
        return OS.contains("linux");
    }

    /** True where the screen is scaled above 100%. */
    public static boolean isHiDpi() {
        try {
            return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration().getDefaultTransform().getScaleX() > 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The Aqua look has wide button margins, so toolbars keep more space between groups. */
    public static boolean isLargeSpacing() {
        return isMac();
    }

    public static boolean isWideLayout() {
        return isHiDpi();
    }

    /** Vector images go to the clipboard as PDF everywhere but on Windows, which takes EMF. */
    public static boolean isPdfSupported() {
        return !OS.contains("windows");
    }

    /** Whether windows can be maximized on this desktop. */
    public static boolean isMaximizeSupported() {
        try {
            return Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isDesktopSupported() {
        return Desktop.isDesktopSupported();
    }

    /** True where the desktop shows About in its own application menu. */
    public static boolean isAvailable() {
        return supports(Desktop.Action.APP_ABOUT);
    }

    private static boolean supports(Desktop.Action action) {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
    }

    /** Name of the menu-shortcut key: the Command sign on Mac, "Ctrl" elsewhere. */
    public static String modifierKeyName() {
        return isMac() ? "\u2318" : "Ctrl";
    }

    public static String primaryModifierName() {
        return modifierKeyName();
    }

    public static String getModifierName() {
        return modifierKeyName();
    }

    public static String getCommandKeyName() {
        return modifierKeyName();
    }

    public static String getCtrlKeyName() {
        return modifierKeyName();
    }

    public static String getCtrlLabel() {
        return modifierKeyName();
    }

    /** Name of the Shift key: the Shift sign on Mac, "Shift" elsewhere. */
    public static String secondaryModifierName() {
        return isMac() ? "\u21e7" : "Shift";
    }

    public static String getShiftKeyName() {
        return secondaryModifierName();
    }

    public static String getShiftLabel() {
        return secondaryModifierName();
    }

    /** Runs the task later on the event thread. */
    public static void schedule(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** First startup hook, before any window exists: the Mac menu bar sits at the screen top. */
    public static void beginStartup() {
        if (isMac()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
    }

    /** True once a start in this JVM has passed the single-instance check. */
    public static boolean hasPrimaryInstance() {
        return started;
    }

    public static void markStarted() {
        started = true;
    }

    /**
     * Hands the desktop's own About, Preferences, Quit and open-file requests to the window list,
     * where the desktop sends them (the macOS application menu).
     */
    public static void installHandlers() {
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        final DocumentHost host = Dialogs.getInstance();
        if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
            desktop.setAboutHandler(e -> host.showAbout());
        }
        if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
            desktop.setPreferencesHandler(e -> host.showLicense());
        }
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler((e, response) -> {
                if (host.confirmExit()) {
                    response.performQuit();
                } else {
                    response.cancelQuit();
                }
            });
        }
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
            desktop.setOpenFileHandler(e -> {
                for (File f : e.getFiles()) {
                    host.openFile(f.getPath());
                }
            });
        }
    }

    /** Runs the application's startup task once the frame exists, if it is ready to run. */
    public static void startUp(Task task) {
        if (task != null && task.isReady()) {
            task.execute();
        }
    }

    /** Last startup hook before the main window shows: a splash screen, if any, closes. */
    public static void finishStartup() {
        closeSplash();
    }

    /** Called before a second instance exits after handing its arguments to the first. */
    public static void prepareExit() {
        closeSplash();
    }

    private static void closeSplash() {
        try {
            SplashScreen splash = SplashScreen.getSplashScreen();
            if (splash != null) {
                splash.close();
            }
        } catch (RuntimeException e) {
            // no splash screen on a headless or plain start
        }
    }

    /** Opens the URL in the desktop's browser; tells the user when it cannot. */
    public static void openUrl(Component parent, String url) {
        try {
            if (supports(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            // reported below
        }
        JOptionPane.showMessageDialog(parent, "<html><b>Cannot open web browser.</b><br/>Please visit " + url,
                Application.getProgramName(), JOptionPane.ERROR_MESSAGE, Icons.logo32);
    }

    /** Opens the folder in the desktop's file browser; tells the user when it cannot. */
    public static void openFolder(File folder) {
        try {
            if (supports(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(folder);
                return;
            }
        } catch (IOException | RuntimeException e) {
            // reported below
        }
        Dialogs.showMessage("<html><b>Cannot open folder:</b><br/>" + folder);
    }
}
