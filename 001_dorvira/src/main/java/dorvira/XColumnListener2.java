/*
 * Runs when the X-column option is chosen: the X chooser gets a copy of the matrix source table
 * and is enabled, and if it has no column, openChooser is called and the selection read again. A
 * column then goes to the dataset with label "column" via runEdit; with none, refreshFromModel
 * restores the previous settings.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XColumnListener2 implements ActionListener {

    final PlotRangePanel owner;

    XColumnListener2(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        Table tab = ((MatrixMapData) owner.controller
                .getColorMap()).getSource().copy();
        owner.xColumnCombo.setSelectedTable(tab);
        owner.xColumnCombo.setEnabled(true);
        if (owner.xColumnCombo.getSelectedColumn() == null) {
            owner.xColumnCombo.openChooser();
        }
        if (owner.xColumnCombo.getSelectedColumn() != null) {
            ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
            edit.setLabel("column");
            edit.setFirstSetting(owner.xColumnCombo.getSelectedColumn());
            owner.runEdit(edit);
            owner.updateEnabledState();
        } else {
            owner.refreshFromModel();
        }
    }

}
