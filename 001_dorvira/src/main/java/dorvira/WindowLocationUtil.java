/*
 * Saves and restores window size, position and frame extended state in the application
 * preferences, under keys built from a name the caller gives plus fixed suffixes. Saving a frame
 * records size and position only when it is not maximized, which keeps the normal bounds from
 * being overwritten by maximized ones; the extended state is always recorded. Restoring sets the
 * size first, because restorePosition centers using the current size, then the position, then the
 * extended state with iconification removed.
 */
package dorvira;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class WindowLocationUtil {
    // ==========================
    // basics
    // ==========================

    public static void centerOnScreen(Component window) {
        // Uses the bounds of the screen holding the component's window, and falls back to the
        // default screen size when no window ancestor is found.
        Rectangle bnd = null;
        Window w = SwingUtilities.getWindowAncestor(window);
        if (w != null) {
            bnd = w.getGraphicsConfiguration().getBounds();
        }
        if (bnd == null) {
            bnd = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }
        Dimension sz = window.getSize();
        // Example: screen bounds 0,0 1920×1080 and size 800×600 place the window at 560,240.
        window.setLocation(bnd.x + bnd.width / 2 - sz.width / 2,
                bnd.y + bnd.height / 2 - sz.height / 2);
    }

    // ==========================
    // save
    // ==========================

    public static void saveFrameState(JFrame frame, String name) {
        int state = frame.getExtendedState();
        // Each maximized flag is tested on its own; any one of them skips saving size and
        // position.
        if ((state & Frame.MAXIMIZED_HORIZ) == 0 && (state & Frame.MAXIMIZED_VERT) == 0
                && (state & Frame.MAXIMIZED_BOTH) == 0) {
            saveWindowState(frame, name);
        }
        saveExtendedState(frame, name);
    }

    public static void saveWindowState(Component window, String name) {
        saveSize(window, name);
        savePosition(window, name);
    }

    public static void saveSize(Component window, String name) {
        Dimension size = window.getSize();
        Application.getPreferences().putInt(name + "_window_width", size.width);
        Application.getPreferences().putInt(name + "_window_height", size.height);
    }

    public static void savePosition(Component window, String name) {
        Point pos = window.getLocation();
        Application.getPreferences().putInt(name + "_window_pos_x", pos.x);
        Application.getPreferences().putInt(name + "_window_pos_y", pos.y);
    }

    // ==========================
    // restore
    // ==========================

    public static void restoreFrame(JFrame frame, String name, Dimension defSize,
                                    int defState) {
        restoreWindow(frame, name, defSize);
        restoreExtendedState(frame, name, defState);
    }

    public static void restoreWindow(Component window, String name, Dimension defSize) {
        restoreSize(window, name, defSize);
        restorePosition(window, name);
    }

    public static void restoreSize(Component window, String name, Dimension defSize) {
        // Keys that are missing give the caller's default size; the name keeps windows apart, so
        // "main" uses main_window_width.
        int w = Application.getPreferences().getInt(name + "_window_width", defSize.width);
        int h = Application.getPreferences().getInt(name + "_window_height", defSize.height);
        window.setSize(new Dimension(w, h));
    }

    public static void restorePosition(Component window, String name) {
        // The screen of the window's graphics configuration is the reference, and centering on it
        // gives the default position.
        Rectangle bnd = window.getGraphicsConfiguration().getBounds();
        Dimension sz = window.getSize();
        int dx = bnd.x + bnd.width / 2 - sz.width / 2;
        int dy = bnd.y + bnd.height / 2 - sz.height / 2;

        int x = Application.getPreferences().getInt(name + "_window_pos_x", dx);
        int y = Application.getPreferences().getInt(name + "_window_pos_y", dy);

        // A position more than 10 pixels above or left of the screen, or with under 50 pixels left
        // on screen to the right or bottom, falls back to center. Example: with bounds 0,0
        // 1920×1080, a saved x of 1900 fails because 1950 > 1920.
        if (x < bnd.x - 10 || y < bnd.y - 10 || x + 50 > bnd.x + bnd.width ||
                y + 50 > bnd.y + bnd.height) {
            x = dx;
            y = dy;
        }
        // Negative coordinates are clamped to 0, including a centered value for a window larger
        // than the screen.
        window.setLocation(Math.max(x, 0), Math.max(y, 0));
    }

    // ==========================
    // extended state
    // ==========================

    public static void saveExtendedState(JFrame frame, String name) {
        // Saved even while maximized, so restoreExtendedState can bring the maximized state back.
        Application.getPreferences().putInt(name + "_window_extended_state", frame.getExtendedState());
    }

    /**
     * Restores extended frame state. Does not restore the iconified state.
     */
    public static void restoreExtendedState(JFrame frame, String name, int defState) {
        // Example: a saved state of ICONIFIED plus MAXIMIZED_BOTH is restored as MAXIMIZED_BOTH
        // alone.
        frame.setExtendedState(Application.getPreferences().getInt(name + "_window_extended_state",
                defState) & ~Frame.ICONIFIED);
    }
}
