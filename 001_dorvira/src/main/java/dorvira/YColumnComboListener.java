/*
 * Passes the column picked in the Y chooser to the dataset through setSecondSetting and runs the
 * edit, so the axis is rescaled afterwards.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YColumnComboListener implements ActionListener {

    final PlotRangePanel owner;

    YColumnComboListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setSecondSetting(owner.yColumnCombo.getSelectedColumn());
        owner.runEdit(edit);
    }

}
