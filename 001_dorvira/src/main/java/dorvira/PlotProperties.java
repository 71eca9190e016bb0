/*
 * Keeps settings as string pairs on java.util.Properties, with typed put and get helpers that
 * store every value as text and fall back to a caller's default when a value is absent or does not
 * parse. A lookup checks this table first and then the defaults object given to the constructor.
 * Files are read and written as UTF-8 key=value lines, and save writes a temp file that is then
 * renamed over the target.
 */
package dorvira;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class PlotProperties extends Properties {
    /**
     * Used by both writeProperties and load so a saved file reads back with the same encoding.
     */
    private static String ENCODING = "UTF-8";

    public PlotProperties() {
        super();
    }

    public PlotProperties(PlotProperties defaults) {
        super();
        // Sets the defaults field inherited from Properties; lookups read through it, but save
        // writes only this table's own keys.
        this.defaults = defaults;
    }

    public Object setProperty(String key, String value) {
        return super.setProperty(key, value);
    }

    /**
     * An own entry wins; otherwise the defaults answer, and null comes back only when neither
     * holds the key.
     */
    public String getProperty(String key) {
        if (super.containsKey(key))
            return super.getProperty(key);
        else if (defaults != null)
            return defaults.getProperty(key);
        else
            return null;
    }

    public void putString(String key, String value) {
        setProperty(key, value);
    }

    /// will return defaultValue if no property exists
    public String getStringOr(String key, String defaultValue) {
        String s = getProperty(key);
        if (s == null) {
            return defaultValue;
        }
        return s;
    }

    /// will return empty string if key is not present
    public String getString(String key) {
        return getStringOr(key, "");
    }

    public void putInt(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    /// will return defaultValue if no property can be found
    public int getIntOr(String key, int defaultValue) {
        // An absent key reads as "", which fails to parse and so falls back too; Integer.parseInt
        // does not trim, so a stored " 7" gives the default while "7" gives 7.
        try {
            return Integer.parseInt(getString(key));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /// will return 0 if no property can be found
    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    public void putLong(String key, long value) {
        setProperty(key, Long.toString(value));
    }

    public void putDouble(String key, double value) {
        setProperty(key, Double.toString(value));
    }

    public double getDoubleOr(String key, double defaultValue) {
        // Double.parseDouble ignores surrounding whitespace, so " 7" reads as 7.0 here; "NaN" and
        // "Infinity" are also accepted.
        try {
            return Double.parseDouble(getString(key));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public double getDouble(String key) {
        return getDoubleOr(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    /**
     * Matching is exact and case-sensitive: "TRUE" or " true" yields the default.
     */
    public Boolean getBooleanOr(String key, boolean defaultValue) {
        String s = getString(key);

        if (s.equals("true"))
            return true;
        else if (s.equals("false"))
            return false;
        else
            return defaultValue;
    }

    public Boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public void putColor(String key, Color value) {
        // Stores the packed ARGB value as a signed decimal, so opaque red is written as -65536.
        setProperty(key, value.getRGB() + "");
    }

    public Color getColorOr(String key, Color defaultValue) {
        String s = getString(key);

        if (s == null) {
            return defaultValue;
        }

        try {
            // The true flag keeps the alpha byte, so a color round-trips with its transparency.
            return new Color(Integer.parseInt(s), true);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /// will return defaultValue if no property exists
    public char getCharOr(String key, char defaultValue) {
        // Only the first character is returned, so "abc" gives 'a'.
        String s = getString(key);
        if (s == null || s.length() <= 0) {
            return defaultValue;
        } else
            return s.charAt(0);
    }

    public void putChar(String key, char value) {
        setProperty(key, value + "");
    }

    // The same reads and writes under the other names the program's callers use.

    public String getString(String key, String defaultValue) {
        return getStringOr(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getStringOr(key, defaultValue);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key, int defaultValue) {
        return getIntOr(key, defaultValue);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public double getDouble(String key, double defaultValue) {
        return getDoubleOr(key, defaultValue);
    }

    public double getDoubleOrDefault(String key, double defaultValue) {
        return getDoubleOr(key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanOr(key, defaultValue);
    }

    public Boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBooleanOr(key, defaultValue);
    }

    public boolean getBoolProperty(String key, boolean defaultValue) {
        return getBooleanOr(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setBoolProperty(String key, boolean value) {
        putBoolean(key, value);
    }

    public char getChar(String key, char defaultValue) {
        return getCharOr(key, defaultValue);
    }

    public boolean save(File file) {
        // The temp name is the target path plus "t", so settings.cfg is first written as
        // settings.cfgt.
        File tempFile = new File(file.getAbsolutePath() + "t");
        // write to temp file
        if (!writeProperties(tempFile))
            return false;
        // finally rename the temp file
        if (file.exists() && !file.delete()) {
            return false;
        }
        // A failed rename returns false after the old file is already deleted, leaving the saved
        // data only in the temp file.
        if (!tempFile.renameTo(file)) {
            return false;
        }
        return true;
    }

    /**
     * Writes one key=value line per own key with the platform line separator and no escaping, so a
     * key holding '=' or any text holding a line break will not read back the same. Any
     * IOException closes the stream and returns false.
     */
    private boolean writeProperties(File tempFile) {
        boolean saved = false;
        BufferedWriter output = null;
        String ln = System.getProperty("line.separator");
        try {
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), ENCODING), 65536);// 64k buffer
            for (Object o : this.keySet()) {
                if (o == null)
                    continue;
                String key = o.toString();
                output.write(key + "=" + getProperty(key) + ln);
            }
            output.close();
            saved = true;
        } catch (IOException ex) {
            try {
                if (output != null)
                    output.close();
            } catch (IOException ioex) {
            }
        }
        return saved;
    }

    /**
     * Adds entries on top of those already held without clearing first. A missing or unreadable
     * file returns false, keeping any lines read before the error; an empty file returns true.
     */
    public boolean load(File file) {
        BufferedReader input = null;
        boolean loaded = true;

        try {
            input = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), ENCODING), 65536);// 64k buffer
            String line;
            // read line by line and add properties
            while ((line = trimLeading(input.readLine())) != null) {
                // skip comments
                if (line.startsWith("#")) {
                    continue;
                }
                // Splits at the first '=', so "width = 12" gives key "width " and value " 12", and
                // "a=b=c" gives value "b=c"; lines with no '=' or starting with one are dropped.
                int pos = line.indexOf('=');
                if (pos > 0)
                    setProperty(line.substring(0, pos), line.substring(pos + 1,
                            line.length()));
            }
        } catch (FileNotFoundException ex) {
            loaded = false;
        } catch (IOException ex) {
            loaded = false;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException ex) {
            }
        }
        return loaded;
    }

    /**
     * Strips only space characters, not tabs; returns the same instance when there is nothing to
     * strip, and passes null through, which ends load's read loop.
     */
    public static String trimLeading(String s) {
        if (s == null) {
            return null;
        } else {
            int i = 0;
            while (i < s.length() && s.charAt(i) == ' ')
                i++;
            
            if (i == 0) return s;
            return s.substring(i, s.length());
        }
    }

}
