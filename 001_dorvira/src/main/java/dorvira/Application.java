/*
 * Base class that starts the program and gives global access to it. A subclass supplies the frame,
 * settings, preferences and key store through the abstract factory methods, and start calls them
 * in a fixed order. start stores this object as the static instance, so the static getters work
 * only after that. It then loads preferences, adds a shutdown hook, builds the key checker and
 * frame, runs the key dialog loop and a heap check, and last posts the main task to the event
 * queue.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class Application {
  private static Application instance = null;

  /**
   * Holds program_name and program_version among other strings. getProperty returns null for a key
   * never set, so getProgramName is null until a subclass calls setProperty.
   */
  private Map properties = new HashMap();
  PreferencesManager trialState;
  private LicenseKey licenseManager;

  public abstract JFrame createFrame(String[] paramArrayOfString);

  public abstract void launch(String[] paramArrayOfString);

  protected abstract Task createSettings();

  protected abstract void onPrepared();

  protected abstract PlotProperties createPreferences();

  protected abstract KeySeedSource createLicenseStore();

  public static String getProgramName() {
    return getInstance().getProperty("program_name");
  }

  public static String getProgramVersion() {
    return getInstance().getProperty("program_version");
  }

  public static PlotProperties getPreferences() {
    return getInstance().getTrialState().getSettings();
  }

  public static String getName() {
    return getProgramName();
  }

  public static String getVersion() {
    return getProgramVersion();
  }

  /**
   * System.exit then runs the registered shutdown hooks, which include the TaskThread added by
   * registerShutdownHook.
   */
  public static void exit() {
    prepareExit();
    System.exit(0);
  }

  /**
   * Puts what the running program keeps in memory (the recent projects list) into the preferences,
   * which the shutdown hook then saves.
   */
  public static void prepareExit() {
    Dialogs.getInstance().getChangeLog().save();
  }

  public boolean getBooleanOr(String key, boolean defaultValue) {
    return getPreferences().getBooleanOr(key, defaultValue);
  }

  public int getIntOr(String key, int defaultValue) {
    return getPreferences().getIntOr(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    getPreferences().putBoolean(key, value);
  }

  public String getProperty(String key) {
    return (String) this.properties.get(key);
  }

  protected void setProperty(String key, String value) {
    this.properties.put(key, value);
  }

  public void start(final String[] args) {
    BrowserLauncher.beginStartup();
    // Must come before anything that uses the static getters, since they all go through
    // getInstance.
    setInstance(this);
    if (!BrowserLauncher.hasPrimaryInstance())
      runStartup(args);
    BrowserLauncher.markStarted();
    BrowserLauncher.installHandlers();
    prepare();
    registerShutdownHook();
    // Created after prepare and before checkLicense, which reads it back through
    // getInstance().getLicenseManager().
    this.licenseManager = new LicenseKey(this, createLicenseStore());
    JFrame frame = createFrame(args);
    BrowserLauncher.startUp(createSettings());
    BrowserLauncher.finishStartup();
    frame.setVisible(true);
    checkLicense(frame);
    warnIfHeapTooSmall(frame);

    // Queued only after the option dialogs above have returned, since those block until they are
    // answered.
    scheduleMain(args);
  }

  protected static void setInstance(Application app) {
    instance = app;
  }

  private void scheduleMain(final String[] args) {
    SwingUtilities.invokeLater(new StringArrayTask(this, args));
  }

  public static Application getInstance() {
    return instance;
  }

  private void runStartup(String[] args) {
    SingleInstance.launch(new ArgsHandler(this), args);
  }

  public void prepare() {
    // getTrialState builds the manager from createPreferences on first use. Settings load before
    // onPrepared so the subclass hook can read them.
    getTrialState().loadSettings();
    onPrepared();
  }

  /**
   * Deactivation: removes the stored key, and the settings are then not written again at exit.
   * False when a key installed for all users cannot be removed.
   */
  public boolean consumeStartup() {
    // Reads the field directly, so getTrialState must have run first, as prepare does during
    // start; persistUsage relies on the same.
    if (this.trialState.resetSettings()) {
      this.trialState.setForceSystem(true);
      return true;
    }
    return false;
  }

  public void registerShutdownHook() {
    Runtime.getRuntime().addShutdownHook(new TaskThread(this));
  }

  public void persistUsage() {
    this.trialState.saveSettings();
  }

  private void checkLicense(JFrame frame) {
    checkLicenseLoop(frame);
  }

  // Key status: 0 accepted, 1 invalid, 3 trial expired, negative is the number of trial days left
  private void checkLicenseLoop(JFrame frame) {
    int[] keys = getInstance().getLicenseManager().loadKey();
    int status = this.licenseManager.checkKey(keys);

    // True only when the status is 3 and the stored trial_key_version equals the running version.
    // With no stored value the default is the running version, so it holds then too. When true,
    // the accept flag is never cleared below.
    boolean newVersion = (status == 3) && (getProgramVersion().equals(getPreferences().getStringOr("trial_key_version", getProgramVersion())));
    // Repeats until the status is 0 or negative and the accept preference reads true. This loop
    // itself only ever writes false to it, so leaving depends on the dialog.
    for (; (status > 0) || (!getPreferences().getBoolean("accept"));) {
      if (!newVersion)
        getPreferences().putBoolean("accept", false);
      LicenseDialog dialog = new LicenseDialog(frame, newVersion, false, newVersion);
      dialog.setVisible(true);

      keys = dialog.getKeyValue();
      status = this.licenseManager.checkKey(keys);
      if (status == 1) {
        // Message type 0 is JOptionPane.ERROR_MESSAGE; the key dialog opens again on the next
        // pass.
        JOptionPane.showMessageDialog(frame, "<html><b>Sorry, the key you entered is not valid.</b>", getProgramName(), 0, Icons.logo32);
      } else if (status == 3) {
        JOptionPane.showMessageDialog(frame, "<html><b>Trial period expired.</b>", getProgramName(), 0, Icons.logo32);
      } else if (status == 0) {
        // Both an accepted key and a running trial key are stored and the settings are saved at
        // once.
        this.licenseManager.storeKey(keys);
        persistUsage();
        JOptionPane.showMessageDialog(frame, "<html><b>License key was accepted.</b><br/>\nInvestigate with pleasure!", getProgramName(), 1, Icons.logo32);
      } else if (status < 0) {
        this.licenseManager.storeKey(keys);
        persistUsage();
      }
    }

    if (status < 0) {
      JOptionPane.showMessageDialog(frame, "<html><b>Trial version: " + (-status) + " days left.</b><br>" + "Select 'Help - Enter License Key' in main menu to convert to Product.", getProgramName(), 1, Icons.logo32);
    }
  }

  private static void warnIfHeapTooSmall(JFrame frame) {
    // Converts bytes to megabytes by two divisions: a 128 MB limit (134217728 bytes) gives 128,
    // which is at most 150 and triggers the warning.
    long heap = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
    if (heap <= 150L) {
      int r = JOptionPane.showOptionDialog(frame, "<html>Java maximum heap size (" + heap + " MB) is set too small (&lt;150 MB).<br/>" + "Application can halt on low memory while operating.<br/>" + "It is recommended to exit now.<br/><br/>" + "Please use the following command line parameters:<br/>" + "<code>java -Xmx1024m -jar DorviRa.jar</code><br/><br/>" + "If you are using Windows, just run <code>DorviRa.exe<code/>", getProgramName(), 2, 2, Icons.logo32, new String[] { "Exit Now", "Run Anyway" }, "Exit Now");

      // Index 0 is the first option, Exit Now. Run Anyway gives 1 and closing the dialog gives -1,
      // and both carry on.
      if (r == 0) {
        exit();
      }
    }
  }

  public PreferencesManager getTrialState() {
    // The first call, whether from a static getter or from prepare, creates the one manager used
    // for the rest of the run.
    if (this.trialState == null) {
      this.trialState = new PreferencesManager(this, createPreferences());
    }
    return this.trialState;
  }

  public LicenseKey getLicenseManager() {
    return this.licenseManager;
  }
}
