/*
 * Handles a click on one curve type in the Add menu by creating a new fit curve of that type and
 * handing it to the panel. The curve is bound to the data's x range. When the new function is a
 * center fit, its center parameter is copied from the first existing fit curve whose function is
 * also a center fit. The panel then adds the curve and selects it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class AddCurveListener implements ActionListener {

    final CurveFunction function;
    final FitCurvePanel p;
    
    AddCurveListener(FitCurvePanel p, CurveFunction function) {
        this.p = p;
        this.function = function;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Page size and offset are written to CurveFunction's shared defaults before the new
            // instance is created and built.
            CurveFunction.setDefaultBounds(p.controller.getPlotCanvas().getSheetPageWidth(), 
                                    p.controller.getPlotCanvas().getSheetPageHeight(), 
                                    p.controller.getPlotCanvas().getSheetPageLeft(), 
                                    p.controller.getPlotCanvas().getSheetPageTop());
            CurveFunction preset = function.createInstance();
            preset.build();
            // The binding spans the dataset's minimum to maximum x value.
            preset.setBinding(new CurveList((FunctionModel) preset, 
                p.dataset.getDataXMin(),
                p.dataset.getDataXMax()));
            // Only the first matching curve is used, and if no existing curve is a center fit the
            // new instance keeps its own center.
            if(preset instanceof CenterFit) {
                //try to copy center parameter
                CenterFit copy = null;
                for(Curve c:(ArrayList<Curve>)p.dataset.getFitCurves()) {
                    if(c.getFunction() instanceof CenterFit) {
                        copy = (CenterFit)c.getFunction();
                        break;
                    }
                }
                if(copy != null) {
                    preset.setParameter(CenterFit.CENTER_INDEX, copy.getParameters()[CenterFit.CENTER_INDEX]);
                }
            }
            Curve curve = new Curve((FunctionModel) preset);
            curve.setColor(p.dataset.getAllCurves().nextColor());
            // The label number is the current count of fit curves plus one, so with two curves the
            // label is "Curve 3". It is computed before addCurve changes the count.
            curve.setLabelName("Curve "+(p.dataset.getFitCurves().size()+1));
            
            p.addCurve(curve);
            // For a formula curve, focus moves to the formula field in the editor.
            if(preset instanceof FormulaCurveType) {
                p.detailPanel.focusFormula();
            }
        }
        catch(Exception e2) {
            // If any step throws, the stack trace is printed and the remaining steps are skipped.
            e2.printStackTrace();
        }

      
    }
    
}
