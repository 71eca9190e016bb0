/*
 * Gives access to a curve's recalculating dataset and its plotted curve.
 */
package dorvira;

public interface CurveSource {

  public RecalculatingFunction getDataSet() ;
  public BaselineFit getCurve() ;
}
