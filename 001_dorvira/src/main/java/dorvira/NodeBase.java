package dorvira;

/**
 * A project object shown as a node of the explorer tree: it can be renamed there. getParentNode
 * and getKind are the tree's names for the parent and the type name.
 */
public abstract class NodeBase extends DataSet {

    public NodeBase(String name) {
        super(name);
    }

    /** The node above this one in the tree; by default the parent object. */
    public DataSet getParentNode() {
        return super.getParent();
    }

    @Override
    public DataSet getParent() {
        return getParentNode();
    }

    public String getKind() {
        return super.getTypeName();
    }

    @Override
    public String getTypeName() {
        return getKind();
    }

    public boolean isRoot() {
        return false;
    }

    /** Whether the explorer lets the user edit the name of this node. */
    public boolean isRenamable() {
        return true;
    }
}
