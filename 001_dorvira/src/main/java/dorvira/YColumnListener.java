/*
 * Runs when the Y-column option is chosen: the Y chooser gets a copy of the matrix source table
 * and is enabled, and if it has no column, openChooser is called and the selection read again. A
 * column then goes to the dataset with subtitle "column" via runEdit; with none, refreshFromModel
 * restores the previous settings.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YColumnListener implements ActionListener {

    final PlotRangePanel owner;

    YColumnListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        Table tab = ((MatrixMapData) owner.controller
                .getColorMap()).getSource().copy();
        owner.yColumnCombo.setSelectedTable(tab);
        owner.yColumnCombo.setEnabled(true);
        if (owner.yColumnCombo.getSelectedColumn() == null) {
            owner.yColumnCombo.openChooser();
        }
        if (owner.yColumnCombo.getSelectedColumn() != null) {
            ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
            edit.setSubtitle("column");
            edit.setSecondSetting(owner.yColumnCombo.getSelectedColumn());
            owner.runEdit(edit);
            owner.updateEnabledState();
        } else {
            owner.refreshFromModel();
        }
    }

}
