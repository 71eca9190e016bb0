/*
 * Reports whether the platform shortcut modifier is held: Meta on Mac, Control everywhere else.
 */
package dorvira;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class ShortcutUtil {
    public static boolean isShortcutDown(InputEvent e) {
        return (!BrowserLauncher.isMac() && e.isControlDown()) ||
            (BrowserLauncher.isMac() && (e.getModifiersEx() & KeyEvent.META_DOWN_MASK) > 0);
    }
}
