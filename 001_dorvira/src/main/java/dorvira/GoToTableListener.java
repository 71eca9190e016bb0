/*
 * Opens the table behind the item picked in the owning FigurePanel's context menu: for a color
 * map, its matrix source; otherwise the table holding the selected curve style's Y data. A color
 * map takes precedence, and with neither, nothing happens.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToTableListener implements ActionListener {

    final FigurePanel owner;

    GoToTableListener(FigurePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Table table = null;
        if (owner.selectedObject instanceof ColorMapSeries) {
            table = ((MatrixMapData) ((ColorMapSeries) owner.selectedObject).getColorMap()).getSource();
        } else if (owner.selectedTable != null) {
            table = owner.selectedTable.getYData().getTable();
        }
        if (table != null) {

            owner.project.getOptions().showObject(table);

            CurvePanel cv = owner.project.getOptions().findFrameFor(table);
            // Only a TableView view gets a cell selection, in the Y column at the hovered row; a
            // row index of -1 becomes row 0.
            if (owner.selectedTable != null && cv != null && cv instanceof TableView) {
                ((TableView) cv).selectCell(Math.max(0, owner.selectedIndex), owner.selectedTable.getYData().getIndex());
            }
        }
    }
}
