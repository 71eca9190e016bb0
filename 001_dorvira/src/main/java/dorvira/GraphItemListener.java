package dorvira;

/**
 * The type codes sent by GraphItem are 1 for visibility, 4 for selection, and 6 for label, colour
 * or selection updates.
 */
public interface GraphItemListener {
   
    /**
     * Called when a graph item is changed; the type tells what changed.
     */
    public void onItemChanged(GraphItem item, int type);
    
}
