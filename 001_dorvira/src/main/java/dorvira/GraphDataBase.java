package dorvira;

/**
 * An abstract base class for the data sets of graphs.
 */
public abstract class GraphDataBase extends NodeBase {
    
    
    /**
     * Both constructors only defer to NodeBase; this class adds no state.
     */
    public GraphDataBase() {
        super("");
    }
    
    public GraphDataBase(String name) {
        super(name);
    }
}
