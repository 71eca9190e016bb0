/*
 * Exercises LicenseKey's generate, parse and check cycle without any window: checkKey gives -30
 * for a fresh trial key and 1 for every refused input.
 */
package dorvira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The licence key check: a new trial key runs 30 days; anything else typed is refused. */
public class AppLicenseKeyTest {
  private final LicenseKey keys = new LicenseKey(null, new KeySeedValues());

  @Test
  public void newTrialKeyGivesThirtyDays() {
    String trial = keys.generateKey();
    assertEquals(-30, keys.checkKey(keys.parseKey(trial)));
    // Surrounding spaces and upper-case letters still parse to the same key.
    assertEquals(-30, keys.checkKey(keys.parseKey("  " + trial.toUpperCase() + " ")));
  }

  @Test
  public void alteredOrMalformedKeysAreInvalid() {
    String[] parts = keys.generateKey().split("-");
    // Adding 1 to the fourth hex group breaks the key, so checkKey refuses it.
    parts[3] = Integer.toHexString(Integer.parseInt(parts[3], 16) + 1);
    assertEquals(1, keys.checkKey(keys.parseKey(String.join("-", parts))));
    assertEquals(1, keys.checkKey(keys.parseKey("1234-5678-9abc-def0")));
    assertEquals(1, keys.checkKey(keys.parseKey("not a key")));
    assertEquals(1, keys.checkKey(null));
    // parseKey yields four zeros for null and for a key with an extra group.
    assertArrayEquals(new int[4], keys.parseKey(null));
    assertArrayEquals(new int[4], keys.parseKey(keys.generateKey() + "-0000000000000000000000000000"));
  }
}
