package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.util.Comparator;

/**
 * Orders fonts by their PostScript names.
 */
final class AdequateFontMap$1 implements Comparator {
    /**
     * @param o1 A java.awt.Font object.
     * @param o2 A java.awt.Font object.
     * @return negative | 0 | positive as o1 < | = | > o2 by postscript name.
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException for anything that is not a Font.
        return compareByPostScriptName((Font)o1, (Font)o2);
    }
    public int compareByPostScriptName(Font o1, Font o2) {
        final Font otf1 = (Font)o1;
        final Font otf2 = (Font)o2;
        // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
        return otf1.getPSName().compareTo(otf2.getPSName());
    }
}
