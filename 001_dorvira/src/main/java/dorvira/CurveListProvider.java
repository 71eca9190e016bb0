/*
 * Curve collection that also lists subtracted, fitted and data curves separately.
 */
package dorvira;

import java.util.List;

public interface CurveListProvider extends CurveCollection {
    public List getSubtractedCurves();
    public List getFittedCurves();
    public List getDataCurves();
}
