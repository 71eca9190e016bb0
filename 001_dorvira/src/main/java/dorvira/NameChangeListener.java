package dorvira;

/**
 * Told when a data set is renamed.
 */
public interface NameChangeListener {

    /** Receives the renamed data set together with its previous name. */
    public void onRename(DataSet dataSet, String oldName);
}
