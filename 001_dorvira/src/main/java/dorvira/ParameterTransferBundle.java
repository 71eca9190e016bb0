/*
 * Packages curves and the parameters of their models into a serializable bundle and rebuilds
 * curves from it. The constructor collects each distinct parameter once, in first-seen order, and
 * gives every CurveDescriptor that same ordered list. createCurveComponents rebuilds the list in
 * the same order before asking each descriptor for its curve, so positions agree on both sides.
 */
package dorvira;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class ParameterTransferBundle implements Serializable {
   private ArrayList curveTransferables = new ArrayList();
   private ArrayList parameterTransferables = new ArrayList();

   public ParameterTransferBundle(ArrayList curves) {
      ArrayList parameters = new ArrayList();
      Iterator curveIterator = curves.iterator();

      while(curveIterator.hasNext()) {
         Curve curve = (Curve)curveIterator.next();
         ArrayList curveParameters = new ArrayList(java.util.Arrays.asList(curve.getModel().getParameters()));
         Iterator parameterIterator = curveParameters.iterator();

         while(parameterIterator.hasNext()) {
            DataPoint parameter = (DataPoint)parameterIterator.next();
            // Parameters shared by several curves are wrapped only once: curves A(p1, p2) and
            // B(p2, p3) yield transferables for p1, p2 and p3. The contains test uses equals.
            if(!parameters.contains(parameter)) {
               parameters.add(parameter);
               ParameterTransferable transferable = new ParameterTransferable(parameter);
               this.parameterTransferables.add(transferable);
            }
         }
      }

      curveIterator = curves.iterator();

      while(curveIterator.hasNext()) {
         Curve curve = (Curve)curveIterator.next();
         CurveDescriptor transferable = new CurveDescriptor(curve, parameters);
         this.curveTransferables.add(transferable);
      }

   }

   public ArrayList createCurveComponents() {
      ArrayList parameters = new ArrayList();
      Iterator iterator = this.parameterTransferables.iterator();

      while(iterator.hasNext()) {
         ParameterTransferable parameterTransferable = (ParameterTransferable)iterator.next();
         parameters.add(parameterTransferable.getParameter());
      }

      ArrayList curves = new ArrayList();
      iterator = this.curveTransferables.iterator();

      while(iterator.hasNext()) {
         CurveDescriptor curveTransferable = (CurveDescriptor)iterator.next();
         Curve curve = curveTransferable.createCurveComponent(parameters);
         // A descriptor that yields null is skipped, so the result can be shorter than the
         // original curve list.
         if(curve != null) {
            curves.add(curve);
         }
      }

      return curves;
   }
}
