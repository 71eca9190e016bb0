/*
 * Creates, stores and checks four-part license keys that carry a trial period. generateKey writes
 * four hex numbers joined by hyphens. parseKey turns such a string into four bit-reversed ints,
 * and storeKey and loadKey keep them in the application preferences under the names in keyNames.
 * checkKey reverses the bits again, recombines the parts with the seeds and returns a status code:
 * 1 for a key that fails the checks or cannot be read, 0 or 3 for other outcomes, or a negative
 * count of trial days left. getTrialDaysLeft and isTrial read that status for the stored key.
 */
package dorvira;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LicenseKey {
    public static final String[] keyNames = {"g", "k", "c", "p"};
    private KeySeedSource seeds;

    public LicenseKey(Application app, KeySeedSource src) {
        this.seeds = src;
    }

    public int getTrialDaysLeft() {
        int[] key = loadKey();
        // A negative result is minus the days left, so -12 gives 12; every other result gives -1.
        int r = checkKey(key);
        if (r < 0) {
            return -r;
        } else {
            return -1;
        }
    }

    public boolean isTrial() {
        int[] key = loadKey();
        int r = checkKey(key);
        return r < 0;
    }

    public int checkKey(int[] key) {
        try {
            // For a key from generateKey, b^a recovers generateKey's a, so stamp becomes its (day
            // << 16) plus minute times second; check1 comes out as the +1 added to b there and
            // check2 as the +3 added to d.
            int a = Integer.reverse(key[0]);
            int b = Integer.reverse(key[1]);
            int c = Integer.reverse(key[2]);
            int d = Integer.reverse(key[3]);

            int day = currentDay();

            int stamp = b ^ a ^ seeds.getSeedA();
            int check1 = (c ^ d) - ((b ^ a) / 3 + 1 ^ seeds.getSeedB());
            int check2 = d - (a / 5 ^ seeds.getSeedC());

            // upper 16 bits: day of key creation, lower 16 bits: time part
            int pa = (stamp >> 16);
            // pb holds the low 16 bits of stamp; for a generated key it is minute times second, at
            // most 59×59=3481.
            int pb = stamp - (stamp >> 16 << 16);

            if (check1 != 1 || check2 != 3) {
                return 1;
            }

            if (pb > 3600) {
                return 0;
            }

            int diff = day - pa;
            // A key day later than today counts as 0 elapsed days rather than a negative number.
            // Example: key day 100 and today 112 give elapsed 12 and a result of -18; from day 130
            // on the result is 3.
            int elapsed = diff > 0 ? diff : 0;
            System.out.println("Day=" + day + ", keyDay=" + pa);
            if (elapsed >= 30) {
                return 3;
            }
            // less than 30 days after key creation
            return -(30 - elapsed);
        } catch (Exception e) {
            // Any failure, such as a key array with fewer than four entries, counts as an invalid
            // key.
            return 1;
        }
    }

    public String generateKey() {
        GregorianCalendar date = new GregorianCalendar();
        int day = currentDay();
        // Operator precedence makes this ((day << 16) + minute×second) ^ seedA, the stamp that
        // checkKey later recovers.
        int a = (day << 16) + date.get(Calendar.MINUTE) * date.get(Calendar.SECOND) ^ seeds.getSeedA();
        int b = (a / 3 + 1 ^ seeds.getSeedB()) + 1;
        // c is a random multiple of 6784 below 10000×6784, so the key text changes from one call
        // to the next.
        int c = (int) (10 * 1000 * Math.random()) * 6784;
        int d = (c / 5 ^ seeds.getSeedC()) + 3;
        // The printed part order is c, a^c, b^d, d, which checkKey relies on when it recombines
        // the parts.
        String s1 = Integer.toHexString(c);
        String s2 = Integer.toHexString(a ^ c);
        String s3 = Integer.toHexString(b ^ d);
        String s4 = Integer.toHexString(d);
        return s1 + "-" + s2 + "-" + s3 + "-" + s4;
    }

    public int[] parseKey(String key) {
        int[] result = new int[4];
        for (int i = 0; i < result.length; i++) {
            result[i] = 0;
        }
        // Null or over-long input gives all zeros. Any split that does not yield exactly four
        // parts also leaves every slot at 0, and a part that is not valid hex stays 0.
        if (key == null || key.length() > 50) {
            return result;
        }
        key = key.trim();
        String[] parts = key.split("\\x2D");
        if (parts.length == 4) {
            for (int i = 0; i < 4; i++) {
                try {
                    // Each part is stored bit-reversed, and checkKey reverses it back.
                    result[i] = Integer.reverse(Integer.parseInt(parts[i], 16));
                } catch (NumberFormatException e) {
                }
            }
        }
        return result;
    }

    public void storeKey(int[] key) {
        for (int i = 0; i < key.length; i++) {
            // The key array must not be longer than keyNames.
            Application.getPreferences().putString(keyNames[i], "" + key[i]);
        }
    }

    public int[] loadKey() {
        int[] key = new int[keyNames.length];
        for (int i = 0; i < keyNames.length; i++) {
            // Any name missing from the preferences reads as 0.
            key[i] = Application.getPreferences().getInt(keyNames[i], 0);
        }
        return key;
    }

    /**
     * Day count since the epoch, computed from milliseconds, minus 10800. Key creation and
     * checking both call this, so their days compare directly.
     */
    private int currentDay() {
        // days since epoch, shifted by a fixed offset
        return (int) (System.currentTimeMillis() / (24 * 3600 * 1000) - 3 * 3600);
    }
}
