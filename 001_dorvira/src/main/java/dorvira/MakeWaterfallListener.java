/*
 * Runs WaterfallMaker for the dialog's figure, passing the dialog's owner context, and does
 * nothing unless the selected axes holds two or more curves.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MakeWaterfallListener implements ActionListener {

    final FigurePropertiesDialog owner;

    MakeWaterfallListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.figure.getCurves(owner.selectedAxesIndex).size() > 1) {
            WaterfallMaker maker = new WaterfallMaker(owner.figure);
            maker.makeWaterfall(owner.owner);
        }
    }

}
