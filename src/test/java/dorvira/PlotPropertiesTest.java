/*
 * Checks how preferences are stored. One test writes typed values to a temporary file and reads
 * them back into a fresh instance. The other checks that missing or malformed values fall back,
 * either through the defaults chain or to the given default.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Preferences are written as typed key=value lines and read back through the defaults chain. */
public class PlotPropertiesTest {

  @Test
  public void typedValuesSurviveSaveAndLoad() throws Exception {
    File file = File.createTempFile("prefs", ".cfg");
    PlotProperties saved = new PlotProperties();
    saved.putInt("count", 7);
    saved.putDouble("ratio", 0.25);
    saved.putBoolean("accept", true);
    // An alpha of 40 must survive the round trip along with the RGB values.
    saved.putColor("color", new Color(10, 20, 30, 40));
    // The stored string contains '=', yet it reads back whole.
    saved.putString("formula", "a=b+1");
    assertTrue(saved.save(file));

    PlotProperties loaded = new PlotProperties();
    assertTrue(loaded.load(file));
    assertEquals(7, loaded.getInt("count"));
    assertEquals(0.25, loaded.getDouble("ratio"), 0);
    assertTrue(loaded.getBoolean("accept"));
    assertEquals(new Color(10, 20, 30, 40), loaded.getColorOr("color", Color.BLACK));
    assertEquals("a=b+1", loaded.getString("formula"));
    file.delete();
  }

  @Test
  public void missingOrMalformedValuesFallBack() throws Exception {
    PlotProperties defaults = new PlotProperties();
    defaults.putInt("size", 3);
    PlotProperties props = new PlotProperties(defaults);
    props.putString("bad", "x1");
    // "TRUE" in capitals does not read as true, so getBooleanOr returns its default.
    props.putString("flag", "TRUE");
    assertEquals(3, props.getInt("size"));
    assertEquals(5, props.getIntOr("bad", 5));
    assertFalse(props.getBooleanOr("flag", false));
    // A file in a missing directory makes load return false rather than throw.
    assertFalse(props.load(new File("/nonexistent/dir/prefs.cfg")));

    File file = File.createTempFile("prefs", ".cfg");
    props.save(file);
    // A value known only through the defaults chain is not written into the saved file.
    assertFalse(Files.readString(file.toPath()).contains("size="));
    file.delete();
  }
}
