package dorvira;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * Manages application preferences settings.
 * Allows to save and load settings to local settings file or system preferences storage.
 * 
 */
public class PreferencesManager {
    
    private Application application;
    private PlotProperties settings;
    private boolean loaded = false; //true if keys were accepted/loaded from system preferences storage
    /**
     * Only stored and returned by this class; nothing here reads it.
     */
    private boolean forceSystem = false;
    
    
    public PreferencesManager(Application app, PlotProperties settings) {
        this.application = app;
        // getSettings returns this new Settings object, not the argument.
        this.settings = new PlotProperties(settings);
    }
    
    /**
     * Loads settings by this priority:
     * 1) try file in program folder
     * 2) if not found, try preferences folder
     * 
     */
    public void loadSettings() {

        //try settings file in current folder
        if(settings.load(new File(application.getProperty("preferences_file_name")))) {
            settings.putBoolean("portable_prefereces", true);
            return; //all is ok
        }
        
        //try settings file in default preferences folder
        settings.load(new File( getBaseFolder(), 
                application.getProperty("preferences_file_name") ));
        settings.putBoolean("portable_prefereces", false);
    }
    
    /**
     * Writes settings to local file.
     */
    public void saveSettings() {
        String fileName = this.application.getProperty("preferences_file_name");
        
        if(settings.getBooleanOr("portable_prefereces", false)) {
            settings.save(new File(fileName));
            return;
        }
        
        File dir = getBaseFolder();
        if (!dir.exists()) {
            try {
                // The mkdirs result is ignored. A failure shows up as a failed save, which falls
                // back to the bare file name.
                dir.mkdirs();
                if(!settings.save(new File(dir, fileName)))
                    settings.save(new File(fileName));
            }
            catch(Exception x) {
                settings.save(new File(fileName));
            }
        } 
        else {            
            if(!settings.save(new File(dir, fileName)))
                settings.save(new File(fileName));
        }
    }
    
    /**
     * Stores keys to system preferences storage.
     */
    public void storeSystemPreferences() {
        // Keys missing from settings are stored as 0 and a missing accept flag as false. Any
        // failure is silently ignored.
        try {
            Preferences p = this.getSystemPreferences();
            for(String key:LicenseKey.keyNames) {
                p.putInt(key, settings.getIntOr(key, 0));
            }
            p.putBoolean("accept", settings.getBooleanOr("accept", false));
            p.flush();
        }
        catch(Exception x) {
            //on some file systems preferences still can not be created
        }
    }
    
    /**
     * Loads keys from system preferences storage.
     */
    public boolean loadSystemPreferences() {
        // Stops with false at the first key that is 0 or missing; keys read before it have already
        // been put into settings. Success also needs accept to be true, and only then is loaded
        // set.
        try {
            Preferences p = this.getSystemPreferences();
            for(String key:LicenseKey.keyNames) {
                int val = p.getInt(key, 0);
                if(val == 0) return false;
                settings.putInt(key, val);
            }
            boolean b = p.getBoolean("accept", false);
            if(b) {
                settings.putBoolean("accept", b);
                loaded = true;
                return true;
            }
            //else do not set accept, other fields don't matter
        }
        catch(Exception x) {
            return false;
        }
        return false;
    }
    
    /**
     * Removes keys from settings and, if they were loaded from system storage, from system preferences.
     */
    public boolean resetSettings() {
        // Settings are saved once the keys are removed. System storage is cleared only when the
        // keys came from there; otherwise the method returns true.
        for(String key:LicenseKey.keyNames) {
            settings.remove(key);
        }
        settings.remove("accept");
        this.saveSettings();
        if(loaded)
            return removeSystemPreferences();
        return true;
    }
    
    /**
     * Removes keys from system preferences storage.
     */
    public boolean removeSystemPreferences() {
        try {
            // Any exception, including one from removeNode or flush, makes this return false.
            Preferences p = this.getSystemPreferences();
            for(String key:LicenseKey.keyNames)
                p.putInt(key, 0);
            p.putBoolean("accept", false);
            p.removeNode();
            p.flush();
            return true;
        }
        catch(Exception x) {
            return false;
        }
    }
    
    public PlotProperties getSettings() {
        return settings;
    }

    /**
     * @return is the settings were loaded from application directory. False if they where loaded from 
     * system preferencies directory, or not loaded at all.
     */
    public boolean isPortable() {
        return settings.getBooleanOr("portable_prefereces", false);
    }
    
    /**
     * @return true if settings can be saved to system preferences directory.
     */
    public boolean hasAdminRights() {
        boolean ok = false;
        // Probes write access with a temporary key. ok is set right after the first flush, so a
        // failure while cleaning up does not change the result.
        try {
            Preferences p = this.getSystemPreferences();
            String key = "CanWrite";
            p.putBoolean(key, true);
            p.flush();
            ok = true;
            p.remove(key);
            p.flush();
        }
        catch(Exception x) {
            //on some file systems preferences still can not be created
        }
        return ok;
    }
    
    public boolean isForceSystem() {
        return forceSystem;
    }

    public void setForceSystem(boolean forceSystem) {
        this.forceSystem = forceSystem;
    }
    
    private Preferences getSystemPreferences() {
        String node = application.getProperty("system_preferences_node_name");
        // Uses the system-wide preferences tree, not the per-user tree, under the node named by
        // the application property.
        return Preferences.systemRoot().node(node);
    }
    
    /**
     * @return computed path of preferences directory; if platform dependent directory is not recognized,
     * returns the "preferences_folder_name_unix_mac" folder in the user home
     */
    public File getBaseFolder() {

        // The checks use the lower-cased OS name: "windows" anywhere in it, or a name starting
        // with "mac".
        boolean windows = System.getProperty("os.name").toLowerCase().contains("windows");
        boolean mac = System.getProperty("os.name").toLowerCase().startsWith("mac");
        String userdir = null;
        try {
            userdir = System.getProperty("user.home");
        }
        catch(SecurityException x) {
            //ignore
        }
        
        //use special folders on windows and mac, if not successful
        //returns unix like folder
        if(windows) {
            File app = null;
            try {
                String appdata = System.getenv("APPDATA");
                if(appdata != null && appdata.length() > 0)
                    app = new File(appdata); 
            }
            catch(SecurityException x) {
                //ignore
            }
            if(app != null && app.isDirectory()) {
                //try this file
                return new File( app, this.application.getProperty("preferences_folder_name_windows") );
            }
            // If user.home could not be read, userdir is null and the File is built from the child
            // path alone, relative to the working directory.
            app = new File(userdir, "Application Data"); 
            if(app.isDirectory()) {
                //try this file
                return new File( app, this.application.getProperty("preferences_folder_name_windows") );
            }
        }
        else if(mac) {
            // The Mac folder uses the same folder name property as Windows.
            File app = new File(userdir, "Library/Application Support/"); 
            if(app.isDirectory()) {
                //try this file
                return new File( app, this.application.getProperty("preferences_folder_name_windows") );
            }
        }
        
        //returns unix like folder
        return new File( userdir, this.application.getProperty("preferences_folder_name_unix_mac") );
    }
    
    /**
     * @return if settings was loaded from system storage
     */
    public boolean isForAllUsers() {
        return loaded;
    }

}
