package dorvira;

/**
 * Listener for changes of a GraphData object.
 */

public interface GraphDataListener {

    /**
     * Called when the value of a point is changed, to notify the listener.
     * @param data The changed GraphData object
     * @param col The column that changed
     */
    public void onPointChanged(GraphData data, DataColumn col);   

    /**
     * Called when anything other than a point is changed, to notify the listener.
     */
    public void onGraphChanged(GraphData data);

}
