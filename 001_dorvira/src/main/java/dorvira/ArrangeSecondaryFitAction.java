/*
 * Runs a ToggleComponentShowAction for the dataset's sum curve with the sum check box's current
 * state. When that curve has no label text yet, a SetLabelCommand using getSumCurveName runs
 * first, bundled with the toggle into one CompoundCommand under the toggle's description.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArrangeSecondaryFitAction implements ActionListener {
    final FitCurvePanel panel;
    
    ArrangeSecondaryFitAction(FitCurvePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Command2 c = new ToggleComponentShowAction(
                panel.dataset.getSumCurve(),
                panel.sumCheckBox.isSelected());
        if (panel.dataset.getSumCurve().getLabelName().length() > 0) {
            c.execute();
        } else {
            CompoundCommand cc = new CompoundCommand(c.getDescription());
            cc.add(new SetLabelCommand(panel.dataset.getSumCurve(), panel.dataset.getSumCurveName()));
            cc.add(c);
            cc.execute();
        }

    }
}
