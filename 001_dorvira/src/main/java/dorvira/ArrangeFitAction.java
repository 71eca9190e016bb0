package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArrangeFitAction implements ActionListener {
    final FitCurvePanel panel;
    
    ArrangeFitAction(FitCurvePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Command2 c = new ToggleComponentShowAction(
                panel.dataset.getBaselineCurve(),
                panel.dataCheckBox.isSelected());
        // With a label present, the toggle is applied on its own; otherwise it is bundled with
        // a SetLabelCommand carrying the curve's name, run as one command under the toggle's
        // description.
        if (panel.dataset.getBaselineCurve().getLabelName().length() > 0) {
            c.execute();
        } else {
            CompoundCommand cc = new CompoundCommand(c.getDescription());
            cc.add(new SetLabelCommand(panel.dataset.getBaselineCurve(), panel.dataset.getBaselineCurve().getName()));
            cc.add(c);
            cc.execute();
        }

    }
}
