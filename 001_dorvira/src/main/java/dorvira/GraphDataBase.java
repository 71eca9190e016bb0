package dorvira;

/**
 * An abstract base class for the data sets of graphs.
 */
public abstract class GraphDataBase extends DataSet {
    
    
    /**
     * Both constructors only defer to DataSet; this class adds no state.
     */
    public GraphDataBase() {
    }
    
    public GraphDataBase(String name) {
        super(name);
    }
}
