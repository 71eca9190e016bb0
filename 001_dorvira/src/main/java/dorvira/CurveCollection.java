package dorvira;

import java.util.List;

/**
 * Supplies the curves a processing input can be chosen from: the data curves and the fitted
 * curves of a plot.
 */
public interface CurveCollection {
    public List getFittedCurves();
    public List getDataCurves();
}
