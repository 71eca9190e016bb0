package dorvira;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializable snapshot of a list of drawing items. Each {@link PlotElement2} passed to the
 * constructor is copied into a plain map, and {@link #getDrawings()} builds new items from
 * those copies.
 */
public final class ProjectSnapshot implements Serializable {
    private ArrayList styles = new ArrayList();
    /**
     * Both hashes are stored as given and are never checked here.
     */
    private int sourceProjectHash;
    private int drawingsContainerHash;

    /**
     * Creates a snapshot of the given list of drawings.
     * @param drawings a list of {@link PlotElement2} objects to snapshot.
     * @param projectHash the hash of the project generating the snapshot.
     * @param drawingsContainerHash a hash that distinguishes the list of drawings from other lists of drawings.
     */
    public ProjectSnapshot(ArrayList drawings, int projectHash, int drawingsContainerHash) {
        sourceProjectHash = projectHash;
        this.drawingsContainerHash = drawingsContainerHash;
        // Each entry map is copied, so later changes to a drawing's entries don't reach the
        // snapshot. Every element must be a PlotElement2, or the loop throws ClassCastException.
        for (PlotElement2 pe : (ArrayList<PlotElement2>) drawings) {
            HashMap clone = new HashMap();
            clone.putAll(pe);
            styles.add(clone);
        }
    }

    /**
     * Each call builds new items in the original order, so callers can change them without
     * affecting the snapshot or each other.
     */
    public ArrayList getDrawings() {
        ArrayList result = new ArrayList(styles.size());
        for (Object o : styles) {
            PlotElement2 item = new Decoration();
            item.putAll((HashMap) o);
            result.add(item);
        }
        return result;
    }

    /** @return the hash of the project from which this snapshot was taken. */
    public int getSourceProjectHash() {
        return sourceProjectHash;
    }

    /** @return the hash of the drawing list contained */
    public int getDrawingsContainerHash() {
        return drawingsContainerHash;
    }
}
