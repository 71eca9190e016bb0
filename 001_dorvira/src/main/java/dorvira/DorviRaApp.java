package dorvira;

import java.awt.BasicStroke;

import javax.swing.JFrame;

/**
 * DorviRa's Application: the program's properties, its default preferences, the licence key seeds
 * and the main window. The single-instance port can be set with -Ddorvira.single_instance_port_number.
 */
public class DorviRaApp extends Application {

  public DorviRaApp() {
    setProperty("program_name", "DorviRa");
    setProperty("program_version", "2.7");
    setProperty("home_page", "www.acme.example");
    setProperty("buy_page", "https://www.acme.example/dorvira/buy");
    setProperty("features_page", "https://www.acme.example/dorvira/features");
    setProperty("update_page", "https://www.acme.example/dorvira/update");
    setProperty("wiki_page", "https://www.acme.example/dorvira/wiki");
    setProperty("preferences_file_name", "dorvira.cfg");
    setProperty("preferences_folder_name_unix_mac", ".dorvira");
    setProperty("preferences_folder_name_windows", "DorviRa");
    setProperty("system_preferences_node_name", "dorvira");
    setProperty("templates_folder_name", "templates");
    setProperty("single_instance_port_number", System.getProperty("dorvira.single_instance_port_number", "53465"));
  }

  @Override
  public JFrame createFrame(String[] args) {
    return Dialogs.getInstance().newWindow().getFrame();
  }

  /**
   * Opens the files named in the arguments in the main window.
   */
  @Override
  public void launch(String[] args) {
    Dialogs.openFiles(args, true);
  }

  /**
   * The recent projects list is read back from the preferences once the window exists.
   */
  @Override
  protected Task createSettings() {
    return Dialogs.getInstance().getChangeLog();
  }

  /**
   * Images and the fit functions are loaded once the preferences are.
   */
  @Override
  protected void onPrepared() {
    Icons.loadIcons();
    Icons.registerActions();
  }

  /**
   * The defaults behind the user's preferences.
   */
  @Override
  protected PlotProperties createPreferences() {
    PlotProperties defaults = new PlotProperties();
    defaults.putString("default_font", "Serif");
    // The defaults that PreferencesDialog names, and the drawing's own defaults of the View menu.
    defaults.putBoolean("kerning", true);
    defaults.putDouble("oblique_angle", 18.0);
    defaults.putBoolean("ligatures", true);
    defaults.putBoolean("ligatures_ext", false);
    defaults.putBoolean("replace_typographics", true);
    defaults.putBoolean("use_minus", true);
    defaults.putString("mult", "\u00D7");
    defaults.putInt("left_axis_title_dir", 0);
    defaults.putInt("right_axis_title_dir", 0);
    defaults.putInt("line_segment_join", BasicStroke.JOIN_ROUND);
    defaults.putInt("end_decoration_curves", BasicStroke.CAP_BUTT);
    defaults.putInt("end_decoration_drop", BasicStroke.CAP_BUTT);
    defaults.putInt("end_decoration_error", BasicStroke.CAP_ROUND);
    defaults.putInt("end_decoration_ticks", BasicStroke.CAP_ROUND);
    defaults.putInt("end_decoration_grid", BasicStroke.CAP_BUTT);
    defaults.putBoolean("antialiasing", true);
    defaults.putBoolean("stick", true);
    return defaults;
  }

  @Override
  protected KeySeedSource createLicenseStore() {
    return new KeySeedValues();
  }
}
