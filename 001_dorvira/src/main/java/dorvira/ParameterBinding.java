/*
 * Pairs a function with the position of one of its parameters, using value equality so lists can
 * detect repeated pairs.
 */
package dorvira;

/**
 *Binds a function to the index of one of its parameters.
 */
public class ParameterBinding {
    
    private FunctionModel function;
    
    private int index;
    
    public ParameterBinding(FunctionModel function,int index) {
        this.function=function;
        this.index=index;
    }
    
    public FunctionModel getFunction() {
        return function;
    }
   
    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ParameterBinding other = (ParameterBinding) obj;
        // Functions match when both are the same reference, including both null, or when equals
        // says so.
        if (this.function != other.function && (this.function == null || !this.function.equals(other.function))) {
            return false;
        }
        if (this.index != other.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal bindings hash alike.
        int hash = 7;
        hash = 71 * hash + (this.function != null ? this.function.hashCode() : 0);
        hash = 71 * hash + this.index;
        return hash;
    }
    
    
}
