package dorvira;

/**
 * The type codes sent by GraphItem are 1 for visibility, 4 for selection, and 6 for label, colour
 * or selection updates.
 */
public interface GraphItemListener {
   
    /**
     * Called when a graph item is changed; the type tells what changed.
     */
    public default void onItemChanged(GraphItem item, int type) {
        onItemChanged((ChartItem) item, type);
    }

    /**
     * The same notice for listeners written against ChartItem; every graph item is one. A listener
     * implements one of the two.
     */
    public default void onItemChanged(ChartItem item, int type) {
        onItemChanged((GraphItem) item, type);
    }
    
}
