/*
 * Forwards clicks to moveSelectedUp; the constructor attaches separate instances to the Up button
 * and Move Up item.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {

    final FigurePropertiesDialog owner;

    MoveUpListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.moveSelectedUp();
    }

}
