/*
 * Shows the worksheet as a color map curve built from its matrix data.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPlotListener implements ActionListener {

    final DataTablePanel p;
    final Figure axes;
    
    NewPlotListener(DataTablePanel p, Figure axes) {
        this.p = p;
        this.axes = axes;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        ColorMapCurve curve = new ColorMapCurve(new MatrixMapData(p.worksheet));
        // With no target figure, a default figure is created, its first axes get width 0.65 and
        // the curve is added to axes 0.
        if(axes == null) {
            Figure figure = p.createDefaultFigure();
            figure.getAxesProperties(0).setDouble("width", 0.65);
            figure.addItem(0, curve);
            p.frame.getOptions().showObject(figure);
        }
        else {
            // With a target figure, the curve goes into that figure's selected axes through a
            // ChangeFigureComponents command.
            p.frame.getOptions().showObject(axes);
            ChangeFigureComponents.create(axes, axes.getSelectedAxisIndex(), curve, true, true).execute();
        }
    }
    
}
