package dorvira;

import java.util.ArrayList;

/**
 * A fit parameter as the parameter table and the fitter's progress see it. Parameter implements it.
 */
public interface DataPoint {

    double getValue();

    /** The (function, index) bindings of the active functions that use this parameter. */
    ArrayList getBindings();

    void addListener(ParameterListener2 listener);

    void removeListener(ParameterListener2 listener);
}
