/*
 * Forwards clicks to moveSelectedDown; the constructor attaches separate instances to the Down
 * button and Move Down item.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {

    final FigurePropertiesDialog owner;

    MoveDownListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.moveSelectedDown();
    }

}
