/*
 * Gives rough byte estimates for strings, arrays, collections and data columns from a fixed
 * overhead plus a size per element. A column counts as its value array plus, in text mode, each
 * non-null char array cell.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collection;

public class MemorySizeEstimator {
    public long stringOverhead() {
        // Fixed at 12 + 24 = 36 bytes per string.
        return 12 + 3 * 2 * 4;
    }

    private long arrayOverhead() {
        return 12;
    }

    public long sizeOf(Object[] array) {
        return arrayOverhead() + 4L * array.length;
    }

    public long sizeOf(String string) {
        // Example: a 10-character string is estimated at 36 + 20 = 56 bytes.
        return stringOverhead() + 2L * string.length();
    }

    public long sizeOf(int[] array) {
        return arrayOverhead() + 4L * array.length;
    }

    public long sizeOf(char[] array) {
        return arrayOverhead() + 2L * array.length;
    }

    public long sizeOf(double[] array) {
        return arrayOverhead() + 8L * array.length;
    }

    public long sizeOf(Collection collection) {
        // A collection counts only 4 bytes per element slot, not the elements it holds.
        return arrayOverhead() + 4L * collection.size();
    }

    public long sizeOf(DataColumn column) {
        long memSize = sizeOf(column.getValues().getArray());
        if (column.isTextMode()) {
            for (char[] cs : (ArrayList<char[]>) column.getTextCells()) {
                // A null text cell adds nothing.
                if (cs != null) {
                    memSize += sizeOf(cs);
                }
            }
        }

        return memSize;
    }
}
