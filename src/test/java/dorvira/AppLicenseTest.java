package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

/** Jobs 3 and 4: entering a licence key, and deactivating the stored key. */
public class AppLicenseTest {

  @Test
  public void enterLicenseKeyRefusesAnInvalidKeyAndTheTrialGoesOn() throws Exception {
    MainWindow2 w = TestApp.start();
    // Help > Enter License Key
    javax.swing.SwingUtilities.invokeLater(() -> new ExportDialogListener(new PlotPanelHolder(w)).actionPerformed(null));
    LicenseDialog dialog = TestApp.waitForWindow(LicenseDialog.class, null);
    JTextField field = TestApp.find(dialog, JTextField.class, null);
    TestApp.onEdt(() -> {
      field.setText("1234-5678-9abc-def0");
      return null;
    });
    TestApp.click(TestApp.find(dialog, AbstractButton.class, "Continue"));
    String message = TestApp.closeMessage("OK");
    assertTrue(message, message.contains("not valid"));
    // Asked again; Cancel leaves the trial as it was.
    LicenseDialog again = TestApp.waitForWindow(LicenseDialog.class, null);
    TestApp.click(TestApp.find(again, AbstractButton.class, "Cancel"));
    TestApp.onEdt(() -> null);
    assertFalse(TestApp.onEdt(() -> again.isShowing()));
    assertTrue(TestApp.app().getLicenseManager().isTrial());
    assertEquals(30, TestApp.app().getLicenseManager().getTrialDaysLeft());
  }

  @Test
  public void expiredTrialDialogSaysSoAndAsksOnlyForAKey() throws Exception {
    MainWindow2 w = TestApp.start();
    // The dialog the start shows for a trial of this version that has expired (status 3).
    javax.swing.SwingUtilities.invokeLater(() -> new LicenseDialog(w.getFrame(), true, false, true).setVisible(true));
    LicenseDialog dialog = TestApp.waitForWindow(LicenseDialog.class, null);
    try {
      assertTrue(TestApp.find(dialog, javax.swing.JLabel.class, "trial version expired") != null);
      assertTrue(TestApp.find(dialog, JTextField.class, null) != null);
      assertTrue(TestApp.find(dialog, AbstractButton.class, "30-days trial") == null);
    } finally {
      TestApp.onEdt(() -> dialog.dispose());
    }
  }

  @Test
  public void deactivationRemovesTheStoredKeySoTheNextStartAsksAgain() throws Exception {
    TestApp.start();
    Application app = TestApp.app();
    LicenseKey licence = app.getLicenseManager();
    int[] keys = licence.loadKey();
    File file = new File(new File(TestApp.home(), ".dorvira"), "dorvira.cfg");
    try {
      // What Help > Deactivate License Key does before the program exits.
      assertTrue(TestApp.onEdt(() -> app.consumeStartup()));
      assertEquals(1, licence.checkKey(licence.loadKey()));
      String saved = Files.readString(file.toPath());
      assertFalse(saved, saved.contains("accept=true"));
      assertTrue(app.getTrialState().isForceSystem()); // not written again at exit
    } finally {
      // Puts the running program back as it was for the other tests.
      licence.storeKey(keys);
      Application.getPreferences().putBoolean("accept", true);
      app.getTrialState().setForceSystem(false);
      app.persistUsage();
    }
  }
}
