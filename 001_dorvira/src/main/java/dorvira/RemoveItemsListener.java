/*
 * Adds clones of the given graph items to the figure's selected axes as one ChangeFigureComponents
 * command. Items the figure reports as already having an equivalent in that axes are skipped. If
 * the list is empty, or nothing is left to add, no command runs.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class RemoveItemsListener implements ActionListener {

    final ArrayList items;
    final Figure figure;
    final GraphWindow owner;

    RemoveItemsListener(GraphWindow owner, ArrayList items, Figure figure) {
        this.owner = owner;
        this.items = items;
        this.figure = figure;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (items.size() > 0) {
            ArrayList fuckyou = new ArrayList();
            for (GraphItem it : (ArrayList<GraphItem>) items) {
                if (!figure.containsEquivalent(figure.getSelectedAxisIndex(), it)) {
                    // Clones are made through the owning window before they join the figure.
                    fuckyou.add(owner.cloneForFigure(it));
                }
            }
            if (!fuckyou.isEmpty()) {
                ChangeFigureComponents.create(figure, figure.getSelectedAxisIndex(), fuckyou, true, true).execute();
            }
        }
    }
}
