/*
 * Passes the column picked in the X chooser to the dataset through setFirstSetting and runs the
 * edit, so the axis is rescaled afterwards.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XColumnComboListener implements ActionListener {

    final PlotRangePanel owner;

    XColumnComboListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setFirstSetting(owner.xColumnCombo.getSelectedColumn());
        owner.runEdit(edit);
    }

}
