/*
 * Starts the program through TestApp and checks what a first launch leaves behind: a showing main
 * window with one empty project, a 30-day trial message, and a settings file that the next start
 * reads as an accepted agreement with a running trial key. The last test launches a second JVM to
 * show that a later start hands its file argument to the running instance and exits.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

/** Jobs 1, 2 and 5: the start, the first launch's licence and trial, and the single instance. */
public class AppStartTest {

  @Test
  public void startOpensMainWindowWithMenusAndEmptyProject() throws Exception {
    MainWindow2 w = TestApp.start();
    JFrame frame = TestApp.onEdt(() -> w.getFrame());
    assertTrue(frame.isShowing());
    assertTrue(TestApp.onEdt(() -> frame.getJMenuBar().getMenuCount()) > 3);
    assertTrue(frame.getTitle(), frame.getTitle().startsWith("Untitled - DorviRa"));
    // Exactly one window in the Dialogs list means the start opened only the empty project.
    assertEquals(1, (int) TestApp.onEdt(() -> Dialogs.getInstance().getWindows().size()));
  }

  @Test
  public void firstLaunchStartsTrialAndStoresIt() throws Exception {
    TestApp.start();
    // The first message shown at start is the trial notice.
    assertTrue(TestApp.messages().get(0), TestApp.messages().get(0).contains("Trial version: 30 days left"));
    Application app = TestApp.app();
    assertTrue(app.getLicenseManager().isTrial());
    assertEquals(30, app.getLicenseManager().getTrialDaysLeft());

    // What the next start reads: the agreement accepted and a running trial key, so no dialog.
    File file = new File(new File(TestApp.home(), ".dorvira"), "dorvira.cfg");
    assertTrue(Files.readString(file.toPath()).contains("accept=true"));
    PreferencesManager next = new PreferencesManager(app, new PlotProperties());
    next.loadSettings();
    // Each key part is read under its LicenseKey.keyNames entry, 0 when missing, as a fresh
    // PreferencesManager on the next start would see it.
    int[] stored = new int[LicenseKey.keyNames.length];
    for (int i = 0; i < stored.length; i++) {
      stored[i] = next.getSettings().getIntOr(LicenseKey.keyNames[i], 0);
    }
    assertTrue(next.getSettings().getBoolean("accept"));
    assertEquals("2.7", next.getSettings().getString("trial_key_version"));
    // -30 is checkKey's result for a trial key with 30 days left, so the stored values still form
    // a valid trial.
    assertEquals(-30, app.getLicenseManager().checkKey(stored));
  }

  @Test
  public void secondInstanceHandsItsFileToTheFirstAndExits() throws Exception {
    TestApp.start();
    // The path names a file that does not exist, so the running instance's error message shows it
    // was handed over.
    String missing = new File(TestApp.home(), "handed-over.mppz").getPath();
    // The second JVM gets the same class path, home folder and single-instance port, so it finds
    // the first instance instead of starting its own window.
    Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "-Duser.home=" + TestApp.home(),
        "-Ddorvira.single_instance_port_number=" + TestApp.port(), "Main", missing).inheritIO().start();
    // An exit within 60 seconds with code 0 means the second start handed over its file and quit.
    assertTrue(second.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, second.exitValue());
    // The running instance tries to open it: the file does not exist, so it says so.
    String message = TestApp.closeMessage("OK");
    assertTrue(message, message.contains("Cannot locate files") && message.contains("handed-over.mppz"));
    // Still one window, and a current one: the failed open added no project window.
    assertEquals(1, (int) TestApp.onEdt(() -> Dialogs.getInstance().getWindows().size()));
    assertFalse(TestApp.onEdt(() -> Dialogs.getInstance().getCurrentWindow() == null));
  }
}
