package dorvira;

/**
 * Parameter sends code 3 for value or prior-value changes and 5 for fixed-flag changes.
 */
public interface ParameterListener2 {
    
    /**
     *Called after parameter value has been updated.
     */
    public void onValueChanged();
    
     /**
     *Called after the parameter changed, with a code describing the change.
     */
    public void onIndexChanged(int change);
    
    
}
