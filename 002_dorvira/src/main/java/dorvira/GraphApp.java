/*
 * Holds the single running application object and drives start-up. run stores this as the static
 * instance and optionally runs init tasks. It then sets up the environment and logging, starts the
 * controller and registers a shutdown hook. Next it builds the frame through subclass factory
 * methods and shows it. Use is then gated behind a license loop and a heap-size warning before the
 * start runnable is queued on the Swing event thread. The static name, version and settings
 * getters all go through getInstance, so they only work after run has called setInstance.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Base class for the application.
 */
public abstract class GraphApp {
  /**
   * Null until run calls setInstance, so the static getters fail with a NullPointerException
   * before that point.
   */
  private static GraphApp instance = null;

  /**
   * Raw map filled by subclasses through putProperty; getProperty casts back to String and returns
   * null for unknown names.
   */
  private Map settings = new HashMap();
  /**
   * Created on the first getController call; isLicenseAccepted and persistState read it directly,
   * so they rely on that call having happened (startServices does it inside run).
   */
  AppController controller;
  private LicenseManager licenseManager;

  public abstract JFrame createFrame(String[] args);
  public abstract void initialize(String[] args);

  protected abstract ConfigProvider createConfig();
  protected abstract void onReady();
  protected abstract SettingsStore createTrialSettings();
  protected abstract StorageProvider createStorage();

  public static String getProgramName() {
    return getInstance().getProperty("program_name");
  }

  public static String getProgramVersion() {
    return getInstance().getProperty("program_version");
  }

  public static SettingsStore getSettings() {
    return getInstance().getController().getSettings();
  }

  public static void exitApp() {
    System.exit(0);
  }

  public String getProperty(String name) {
    return (String)settings.get(name);
  }

  protected void putProperty(String name, String value) {
    settings.put(name, value);
  }

  /**
   * Order matters: the instance is set before any static getter runs, and services start before
   * the license manager and frame exist. The frame is made visible before the license and heap
   * dialogs so they have a shown parent.
   */
  public void run(String[] args) {
    Bootstrap.prepare();
    setInstance(this);
    boolean shouldRun = !Bootstrap.shouldRunInit();
    if(shouldRun) {
      runInitTasks(args);
    }
    Bootstrap.setupEnvironment();
    Bootstrap.configureLogging();
    startServices();
    registerShutdownHook();

    // Created only here, so getLicenseManager returns null until run reaches this step.
    licenseManager = new LicenseManager(this, createStorage());
    JFrame frame = createFrame(args);
    Bootstrap.setConfig(createConfig());
    Bootstrap.finishSetup();
    frame.setVisible(true);
    checkLicense(frame);
    checkHeapSize(frame);
    scheduleStart(args);
  }

  protected static void setInstance(GraphApp app) {
    instance = app;
  }

  private void scheduleStart(String[] args) {
    SwingUtilities.invokeLater(new StartRunnable(this, args));
  }

  public static GraphApp getInstance() {
    return instance;
  }

  private void runInitTasks(String[] args) {
    InitRunner.run(new InitTask(this), args);
  }

  public void startServices() {
    getController().start();
    onReady();
  }

  public boolean isLicenseAccepted() {
    if(controller.isTrialRunning()) {
      controller.setTrialRunning(true);
      return true;
    }
    return false;
  }

  public void registerShutdownHook() {
    Runtime.getRuntime().addShutdownHook(new ShutdownTask(this));
  }

  public void persistState() {
    controller.save();
  }

  private void checkLicense(JFrame frame) {
    licenseCheck(frame);
  }

  /**
   * Result codes handled here: 0 is an accepted key, 1 an invalid key and 3 an expired trial. A
   * value below zero is a running trial whose magnitude is the days left, e.g. -12 shows "12 days
   * left".
   */
  private void licenseCheck(JFrame frame) {
    int[] keyValue = GraphApp.getInstance().getLicenseManager().loadKey();

    int state = licenseManager.check(keyValue);
    boolean trial = false;

    // a trial that expired under the current version keeps the accepted agreement and only asks for a key
    if(state == 3  &&  GraphApp.getProgramVersion().equals(GraphApp.getSettings().getString("trial_key_version", GraphApp.getProgramVersion()))) {
      trial = true;
    }


    // Repeats while the check is positive or "accept" is false, so a valid key alone does not end
    // the loop. Outside the expired-trial case, "accept" is cleared each pass so the agreement
    // must be accepted again.
    while((state > 0) || (!GraphApp.getSettings().isTrue("accept"))) {
      if(!trial) {
        GraphApp.getSettings().setValue("accept", false);
      }
      // In the expired-trial case the dialog is key-only and shows the expired notice.
      // cancelAllowed is false here, so the dialog's onContinue ends the process instead of
      // closing.
      LicenseDialog dialog = new LicenseDialog(frame, trial, false, trial);
      dialog.setVisible(true);

      keyValue = dialog.getKeyValue();
      state = licenseManager.check(keyValue);

      if(state == 1) {
        JOptionPane.showMessageDialog(
            frame,
            "<html><b>Sorry, the key you entered is not valid.</b>",
            GraphApp.getProgramName(),
            JOptionPane.ERROR_MESSAGE,
            DialogIcons.icon);
      } else if(state == 3) {
        JOptionPane.showMessageDialog(
            frame,
            "<html><b>Trial period expired.</b>",
            GraphApp.getProgramName(),
            JOptionPane.ERROR_MESSAGE,
            DialogIcons.icon);
      } else if(state == 0) {
        // The key is stored and controller state saved at once, before the confirmation is shown.
        licenseManager.storeKey(keyValue);
        persistState();
        JOptionPane.showMessageDialog(
            frame,
            "<html><b>License key was accepted.</b><br/>\nInvestigate with pleasure!",
            GraphApp.getProgramName(),
            JOptionPane.INFORMATION_MESSAGE,
            DialogIcons.icon);
      } else if(state < 0) {
        // A running-trial key is stored without a message; the days-left notice follows after the
        // loop.
        licenseManager.storeKey(keyValue);
        persistState();
      }
    }

    if(state < 0) {
      JOptionPane.showMessageDialog(
          frame,
          "<html><b>Trial version: " + (-state) + " days left.</b><br>" +
              "Select 'Help - Enter License Key' in main menu to convert to Product.",
          GraphApp.getProgramName(),
          JOptionPane.INFORMATION_MESSAGE,
          DialogIcons.icon);
    }
  }

  private static void checkHeapSize(JFrame parent) {
    // Maximum heap in MB, e.g. 128 gives the warning; exactly 150 also warns because the test is
    // <=.
    long heap = Runtime.getRuntime().maxMemory() / 1024 / 1024;

    if(heap <= 150) {
      int result = JOptionPane.showOptionDialog(
          parent,
          "<html>Java maximum heap size (" + heap
              + " MB) is set too small (&lt;150 MB).<br/>"
              + "Application can halt on low memory while operating.<br/>"
              + "It is recommended to exit now.<br/><br/>"
              + "Please use the following command line parameters:<br/>"
              + "<code>java -Xmx1024m -jar Graphex.jar</code><br/><br/>"
              + "If you are using Windows, just run <code>Graphex.exe<code/>",
          GraphApp.getProgramName(),
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE,
          DialogIcons.icon,
          new String[]{"Exit Now", "Run Anyway"},
          "Exit Now");

      // Index 0 is "Exit Now"; closing the dialog returns -1 and so continues like "Run Anyway".
      if(result == 0) {
        GraphApp.exitApp();
      }
    }
  }

  /**
   * Lazily builds the controller with settings supplied by the subclass, which getSettings and
   * persistState then use.
   */
  public AppController getController() {
    if(controller == null) {
      controller = new AppController(this, createTrialSettings());
    }
    return controller;
  }

  public LicenseManager getLicenseManager() {
    return licenseManager;
  }
}
