/*
 * Adds a formula curve preset with a given expression, as used by the recently used formulas
 * submenu. It follows the same steps as adding any curve type: shared defaults from the sheet
 * page, a freshly built instance bound to the data x range, then a colored, numbered Curve passed
 * to the panel.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddFormulaListener implements ActionListener {

    final FitCurvePanel p;
    final String expr;
    
    AddFormulaListener(FitCurvePanel p, String expr) {
        this.p = p;
        this.expr = expr;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        CurveFunction.setDefaultBounds(p.controller.getPlotCanvas().getSheetPageWidth(), 
                                    p.controller.getPlotCanvas().getSheetPageHeight(), 
                                    p.controller.getPlotCanvas().getSheetPageLeft(), 
                                    p.controller.getPlotCanvas().getSheetPageTop());
        FormulaCurveType instance = (FormulaCurveType)FormulaCurveType.getInstance().createInstance();
        instance.build();
        instance.setBinding(new CurveList(instance, 
            p.dataset.getDataXMin(),
            p.dataset.getDataXMax()));
        // A FormulaException from setExpression is caught here, so the curve is still created and
        // added.
        try {
            instance.setExpression(expr);
        } catch (FormulaException ex) {
        }
        Curve curve = new Curve(instance);
        curve.setColor(p.dataset.getAllCurves().nextColor());
        curve.setLabelName("Curve "+(p.dataset.getFitCurves().size()+1));
        p.addCurve(curve);
    }
    
}
