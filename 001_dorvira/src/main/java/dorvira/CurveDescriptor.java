/*
 * Serializable snapshot of a curve that can be rebuilt later. The constructor records the
 * function's display name, legend, flags and a copy of the style map. For each function parameter
 * it also records its index in a shared parameter list, plus its scale and offset.
 * createCurveComponent rebuilds a Curve from that snapshot against a parameter list in the same
 * order. The type name is looked up in Icons.visibleActions, so a descriptor restores only if a
 * function with that display name is listed there.
 */
package dorvira;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class CurveDescriptor implements Serializable {
  private String type ;
  private String legend ;
  private String legendFormat ;
  private boolean show ;
  private boolean subtract ;
  private boolean sum ;
  private int[] parameterNumbers ;
  private double[] mults ;
  private double[] consts ;
  private HashMap style ;
  private String formula ;
  
  public CurveDescriptor(Curve curve, ArrayList parameters) {
    CurveFunction function = curve.getFunction() ;
    type = function.getDisplayName() ;
    legend = curve.getLegend() ;
    legendFormat = curve.getLegendFormat() ;
    show = curve.isVisible() ;
    subtract = curve.isSubtract() ;
    sum = curve.isSum() ;
    parameterNumbers = new int[function.getParameterCount()] ;
    mults = new double[function.getParameterCount()] ;
    consts = new double[function.getParameterCount()] ;
    for (int i = 0 ; i < function.getParameterCount() ; i++) {
      // A position is stored rather than the parameter itself; createCurveComponent reads it back
      // with get, so the list passed on restore must keep the same order.
      parameterNumbers[i] = parameters.indexOf(function.getParameters()[i]) ;
      mults[i] = function.getParameterScale(i) ;
      consts[i] = function.getParameterOffset(i) ;
    }
    style = new HashMap() ;
    style.putAll(curve.getStyle()) ;
    if (function instanceof CustomCurve) {
      formula = function.getFormulaText() ;
    }
  }
  
  public Curve createCurveComponent(ArrayList parameters) {
    CurveFunction function = null ;
    // The first candidate whose display name equals the stored type wins and a fresh instance is
    // built; when none matches, null is returned below.
    for (CurveFunction candidate : (ArrayList<CurveFunction>) Icons.visibleActions) {
      if (type.equals(candidate.getDisplayName())) {
        function = candidate.createInstance() ;
        function.build() ;
        break ;
      }
    }
    if (function != null) {
      // The stored numbers are read as pairs for this function, so six parameter slots give three
      // pairs.
      if (function instanceof SaveAction) {
        ((SaveAction)function).setPairCount(parameterNumbers.length / 2) ;
      }
      if (function instanceof CustomCurve) {
        try {
          ((CustomCurve)function).setExpression(formula) ;
        } catch (ParseException2 ex) {
        }
      }
      Curve returnValue = new Curve((FunctionModel) function) ;
      returnValue.setLegend(legend) ;
      returnValue.setLegendFormat(legendFormat) ;
      returnValue.setVisible(show) ;
      returnValue.setSubtract(subtract) ;
      returnValue.setSum(sum) ;
      for (int i = 0 ; i < function.getParameterCount() ; i++) {
        function.setParameter(i, (Parameter) parameters.get(parameterNumbers[i])) ;
        function.setParameterScale(i, mults[i]) ;
        function.setParameterOffset(i, consts[i]) ;
      }
      returnValue.getStyle().putAll(style) ;
      
      return returnValue ;
    }
    return null ;
  }
}
