package dorvira;

/**
 * A project node that is owned by another object, such as a fit function by its fit plot.
 */
public abstract class ItemOwner extends NodeBase {

    public ItemOwner(String name) {
        super(name);
    }

    /** The object that owns this one, or null while it has none. */
    public abstract DataSet getOwner();
}
