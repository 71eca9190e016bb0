/*
 * Passes the table selected in the matrix chooser to the dataset with setPalette and runs the
 * edit, so runEdit also rescales the axis showing the series.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZColumnListener implements ActionListener {

    final PlotRangePanel owner;

    ZColumnListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setPalette(owner.zColumnCombo.getSelectedTable());
        owner.runEdit(edit);
    }

}
