/*
 * Drives the running main window through its Help, Project and Tools menus, checking the
 * preferences round trip to the settings file, the About, shortcuts and Greek-letter dialogs, and
 * the Help items that point at web pages. menu finds a top-level menu by its exact text and
 * clickMenu opens it and clicks an item by the start of its label, both on the event thread. Each
 * test calls TestApp.start first, then waits for the window or message the click produces and
 * closes it so later tests find the desktop as before.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/** Jobs 6, 7 and 8: preferences, the Help dialogs and the web pages handed to the browser. */
public class AppHelpTest {

  /** Opens the menu (its items may be built on opening) and clicks the item with that text. */
  static void clickMenu(JMenu menu, String text) throws Exception {
    // Selecting and then deselecting the menu fires its menu listeners, so items that are built
    // only when the menu opens exist before the search; the prefix match lets a caller give just
    // the start of a label.
    JMenuItem item = TestApp.onEdt(() -> {
      menu.setSelected(true);
      menu.setSelected(false);
      for (Component c : menu.getMenuComponents()) {
        if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(text)) {
          return (JMenuItem) c;
        }
      }
      return null;
    });
    // The item text is the failure message, so a missing item is named in the report.
    assertNotNull(text, item);
    TestApp.click(item);
  }

  /**
   * Returns null when no top-level menu has exactly that text, which makes clickMenu fail on its
   * first call on the menu.
   */
  static JMenu menu(MainWindow2 w, String name) throws Exception {
    return TestApp.onEdt(() -> {
      for (int i = 0; i < w.getFrame().getJMenuBar().getMenuCount(); i++) {
        if (name.equals(w.getFrame().getJMenuBar().getMenu(i).getText())) {
          return w.getFrame().getJMenuBar().getMenu(i);
        }
      }
      return null;
    });
  }

  @Test
  public void preferencesAreSavedToTheFileAndReadBack() throws Exception {
    MainWindow2 w = TestApp.start();
    // The starting value is read first, so the later check holds whichever value earlier tests
    // left.
    boolean ligatures = Application.getPreferences().getBoolean("ligatures");
    clickMenu(menu(w, "Project"), "DorviRa Preferences");
    PreferencesDialog dialog = TestApp.waitForWindow(PreferencesDialog.class, "DorviRa Preferences");
    TestApp.onEdt(() -> {
      ((javax.swing.JTabbedPane) TestApp.find(dialog, javax.swing.JTabbedPane.class, null)).setSelectedIndex(1);
      return null;
    });
    // A new user sees the defaults that the dialog names.
    assertEquals(18.0, TestApp.find(dialog, javax.swing.JSpinner.class, null).getValue());
    assertTrue(TestApp.find(dialog, AbstractButton.class, "Use correct minus").isSelected());
    assertEquals("\u00d7 (multiplication U+00D7)", TestApp.find(dialog, javax.swing.JComboBox.class, null).getSelectedItem());
    // Clicking the ligature checkbox flips the stored value; Close must have written it, since the
    // check below reads the preferences and not the dialog.
    TestApp.click(TestApp.find(dialog, AbstractButton.class, "Convert 'fi', 'fl'"));
    TestApp.click(TestApp.find(dialog, AbstractButton.class, "Close"));
    // An empty round trip waits until the events queued by the Close click have run.
    TestApp.onEdt(() -> null);
    assertEquals(!ligatures, Application.getPreferences().getBoolean("ligatures"));
    // Running the shutdown task directly writes the settings file, and a new PreferencesManager
    // reading it back proves the value reached the disk.
    new TaskThread(TestApp.app()).run(); // the shutdown hook
    PreferencesManager next = new PreferencesManager(TestApp.app(), new PlotProperties());
    next.loadSettings();
    assertEquals(!ligatures, next.getSettings().getBoolean("ligatures"));
  }

  @Test
  public void aboutShortcutsAndGreekLetters() throws Exception {
    MainWindow2 w = TestApp.start();
    clickMenu(w.helpMenu, "About DorviRa");
    JDialog about = TestApp.waitForWindow(JDialog.class, "About DorviRa");
    assertNotNull(TestApp.find(about, JLabel.class, "Trial verion, 30 days left"));
    TestApp.click(TestApp.find(about, AbstractButton.class, "Close"));

    clickMenu(w.helpMenu, "Keyboard Shortcuts");
    ShortcutsDialog shortcuts = TestApp.waitForWindow(ShortcutsDialog.class, "Keyboard Shortcuts");
    // The Table menu, filled when it opens, is listed though it was never opened.
    JTable keys = TestApp.find(shortcuts, JTable.class, null);
    // The table is read on the event thread; column 0 holds the menu path with the › separator and
    // column 1 the key text.
    assertTrue(TestApp.onEdt(() -> {
      for (int i = 0; i < keys.getRowCount(); i++) {
        if (keys.getValueAt(i, 0).toString().startsWith("Table \u203a Set Column Formula") && "Ctrl+F2".equals(keys.getValueAt(i, 1))) {
          return true;
        }
      }
      return false;
    }));
    TestApp.onEdt(() -> {
      // Hidden, not disposed, as with the other dialogs these tests close.
      shortcuts.setVisible(false);
      return null;
    });

    clickMenu(menu(w, "Tools"), "Insert Greek Letters & Math");
    GreekMathDialog greek = TestApp.waitForWindow(GreekMathDialog.class, "Greek Letters and Math");
    JTable table = TestApp.find(greek, JTable.class, null);
    String alpha = TestApp.onEdt(() -> {
      // Cell (0, 1) is selected before the copy listener runs with a null event, and its value is
      // returned to compare with the clipboard contents.
      table.changeSelection(0, 1, false, false);
      new CopySymbolsListener(table).actionPerformed(null); // the table's Copy item
      return (String) table.getValueAt(0, 1);
    });
    assertEquals(alpha, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    TestApp.click(TestApp.find(greek, AbstractButton.class, "Close"));
  }

  @Test
  public void webPagesGoToTheBrowser() throws Exception {
    // Skipped where a browser can be opened, since there the pages would open instead of a message
    // naming them.
    Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    MainWindow2 w = TestApp.start();
    // Without a browser on this desktop the user is told which page to visit.
    String[][] items = { { "Online Help", "wiki_page" }, { "Check for New Version", "update_page" } };
    for (String[] item : items) {
      clickMenu(w.helpMenu, item[0]);
      String message = TestApp.closeMessage("OK");
      // Each message must contain the address stored in the application properties under the
      // item's key.
      assertTrue(message, message.contains(TestApp.app().getProperty(item[1])));
    }
    // The two Pro items get the same check one by one, each with its own property key.
    clickMenu(w.helpMenu, "Buy DorviRa Pro Online");
    assertTrue(TestApp.closeMessage("OK").contains(TestApp.app().getProperty("buy_page")));
    clickMenu(w.helpMenu, "DorviRa Pro Features");
    assertTrue(TestApp.closeMessage("OK").contains(TestApp.app().getProperty("features_page")));
  }
}
