/*
 * Keeps a short-lived symbol mode for text input. handleKey toggles greek mode on ctrl or meta
 * plus G and math mode on M, consuming the event, and mapCode then replaces a typed code from the
 * matching table. mode and resetAfterKey are shared between the two calls, so the toggle must
 * reach handleKey before the next character reaches mapCode. With resetAfterKey true, which
 * nothing in this class changes, the mode ends after one mapped code.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to support pressing of ctrl-g (greek letters mode) and ctrl-m (math mode) when
 * entering text to text fields, text areas and references.
 */
public class SymbolInputHelper {
  /**
   * 0 leaves codes unchanged.
   */
  private int mode = 0; // 1-greek mode, 2-math mode
  private boolean resetAfterKey = true; // return to normal mode after one key press, default true

  /**
   * Both tables map a typed character code to a replacement code. Keys are case sensitive, so
   * capitals have their own entries in the greek table.
   */
  public static final HashMap greekMap = new HashMap<>();
  public static final HashMap mathMap = new HashMap<>();

  static {
    // greek map
    greekMap.put((int) 'a', 0x03b1);
    greekMap.put((int) 'b', 0x03b2);
    greekMap.put((int) 'g', 0x03b3);
    greekMap.put((int) 'd', 0x03b4);
    greekMap.put((int) 'e', 0x03b5);
    greekMap.put((int) 'z', 0x03b6);
    greekMap.put((int) 'h', 0x03b7);
    greekMap.put((int) 'q', 0x03b8);
    greekMap.put((int) 'J', 0x03d1);
    greekMap.put((int) 'i', 0x03b9);
    greekMap.put((int) 'k', 0x03ba);
    greekMap.put((int) 'l', 0x03bb);
    greekMap.put((int) 'm', 0x03bc);
    greekMap.put((int) 'n', 0x03bd);
    greekMap.put((int) 'x', 0x03be);
    greekMap.put((int) 'o', 0x03bf);
    greekMap.put((int) 'p', 0x03c0);
    greekMap.put((int) 'r', 0x03c1);
    greekMap.put((int) 's', 0x03c3);
    greekMap.put((int) 't', 0x03c4);
    greekMap.put((int) 'u', 0x03c5);
    greekMap.put((int) 'f', 0x03c6);
    greekMap.put((int) 'j', 0x03d5);
    greekMap.put((int) 'c', 0x03c7);
    greekMap.put((int) 'y', 0x03c8);
    greekMap.put((int) 'w', 0x03c9);
    // capitals
    greekMap.put((int) 'A', 0x0391);
    greekMap.put((int) 'B', 0x0392);
    greekMap.put((int) 'G', 0x0393);
    greekMap.put((int) 'D', 0x0394);
    greekMap.put((int) 'E', 0x0395);
    greekMap.put((int) 'Z', 0x0396);
    greekMap.put((int) 'H', 0x0397);
    greekMap.put((int) 'Q', 0x0398);
    greekMap.put((int) 'I', 0x0399);
    greekMap.put((int) 'K', 0x039a);
    greekMap.put((int) 'L', 0x039b);
    greekMap.put((int) 'M', 0x039c);
    greekMap.put((int) 'N', 0x039d);
    greekMap.put((int) 'X', 0x039e);
    greekMap.put((int) 'O', 0x039f);
    greekMap.put((int) 'P', 0x03a0);
    greekMap.put((int) 'R', 0x03a1);
    greekMap.put((int) 'S', 0x03a3);
    greekMap.put((int) 'T', 0x03a4);
    greekMap.put((int) 'U', 0x03a5);
    greekMap.put((int) 'F', 0x03a6);
    greekMap.put((int) 'C', 0x03a7);
    greekMap.put((int) 'Y', 0x03a8);
    greekMap.put((int) 'W', 0x03a9);

    // math map
    mathMap.put((int) 'x', 0x00d7);
    mathMap.put((int) '*', 0x00d7);
    mathMap.put((int) '/', 0x2215);
    mathMap.put((int) '.', 0x00b7);
    mathMap.put((int) '-', 0x2212);
    mathMap.put((int) '+', 0x00b1);
    mathMap.put((int) '=', 0x2213);
    mathMap.put((int) '8', 0x221e);
    mathMap.put((int) 'n', 0x2260);
    mathMap.put((int) '~', 0x2248);
    mathMap.put((int) '<', 0x2264);
    mathMap.put((int) '>', 0x2265);
    mathMap.put((int) '\\', 0x00f7);
    mathMap.put((int) 's', 0x2211);
    mathMap.put((int) 'i', 0x222b);
    mathMap.put((int) 'r', 0x221a);
    mathMap.put((int) 'a', 0x212b);
    mathMap.put((int) 'd', 0x00b0);
    mathMap.put((int) '[', 0x00ab);
    mathMap.put((int) ']', 0x00bb);
    mathMap.put((int) '{', 0x201c);
    mathMap.put((int) '}', 0x201d);
  }

  public SymbolInputHelper() {
  }

  public void handleKey(KeyEvent e) {
    // toggle mode (ctrl-g or ctrl-m)
    if ((e.isControlDown() || e.isMetaDown()) && e.getKeyCode() == KeyEvent.VK_G) {
      toggleMode(1);
      e.consume();
    }
    if ((e.isControlDown() || e.isMetaDown()) && e.getKeyCode() == KeyEvent.VK_M) {
      toggleMode(2);
      e.consume();
    }
  }

  /**
   * Pressing the same toggle twice returns to normal mode; pressing the other one switches modes
   * directly.
   */
  private void toggleMode(int newMode) {
    if (mode == newMode) {
      mode = 0;
    } else {
      mode = newMode;
    }
  }

  /**
   * Codes with no entry pass through unchanged. While resetAfterKey holds, the mode resets after
   * any code, mapped or not: in greek mode 'a' returns the table value and the next code is left
   * alone.
   */
  public int mapCode(int result) {
    if (mode == 1) {
      result = lookup(greekMap, result);
    }
    if (mode == 2) {
      result = lookup(mathMap, result);
    }
    if (resetAfterKey) {
      mode = 0;
    }
    return result;
  }

  private int lookup(Map map, int result) {
    // The int key is boxed to Integer, matching the keys stored in the static block; a missing key
    // gives null and the input code is returned.
    Integer r2 = (Integer) map.get(result);
    if (r2 != null) {
      result = r2;
    }
    return result;
  }
}
