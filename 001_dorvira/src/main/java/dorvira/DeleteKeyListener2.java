/*
 * Same action as the Delete button, triggered when the Delete key is released in the axes list;
 * the figure's last remaining axes is never passed to AddDeleteAxes.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener2 extends KeyAdapter {

    final FigurePropertiesDialog owner;

    DeleteKeyListener2(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE && owner.figure.getAxesCount() > 1) {
            AddDeleteAxes action = new AddDeleteAxes(owner.figure, owner.figure.getAxesList()
                    .get(owner.selectedAxesIndex));
            action.execute();
        }
    }

}
