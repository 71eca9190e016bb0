package dorvira;

/**
 * A data set that is owned by another object, such as a fit function by its fit plot; curves drawn
 * from it use it as their data set.
 */
public abstract class ItemOwner extends GraphDataBase {

    public ItemOwner(String name) {
        super(name);
    }

    /** The object that owns this one, or null while it has none. */
    public abstract DataSet getOwner();
}
