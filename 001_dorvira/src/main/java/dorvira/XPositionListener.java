/*
 * Moves the dialog's items to a typed X coordinate as one undoable "Set X Position" command. The
 * value is converted with widthUnitScale and must be finite and below the page width; negative
 * values pass, and refused ones trigger a refresh. A locked item is moved by shifting its parent
 * so the item itself lands on X. When isSelected is true, the parent's X is subtracted so a
 * parent-relative value is stored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class XPositionListener implements ActionListener {

    final PlotDimensionsDialog owner;

    XPositionListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.model == null) {
            return;
        }
        double value = owner.xField.getValue() / owner.widthUnitScale();
        if (!Double.isNaN(value) && !Double.isInfinite(value) && !(value >= owner.model.getPageFormat().getWidth())) {
            CompoundCommand compound = new CompoundCommand("Set X Position");
            Iterator iter = owner.items.iterator();
            while (iter.hasNext()) {
                Drawing item = (Drawing) iter.next();
                double x = value;

                // With absolute positions, a locked item at 30 in a parent at 10 with target 100
                // gives x = 100 - 30 + 10 = 80; the parent moves to 80 and the item, 20 along,
                // lands on 100.
                if (item.isLocked()) {
                    x -= item.getPosX();
                    x += item.getParent().getPosX();
                    item = item.getParent();
                }

                if (item.isSelected()) {
                    // Stores X relative to the parent, e.g. target 100 with the parent at 40
                    // stores 60.
                    x -= item.getParent().getPosX();
                }

                if (item instanceof ShapeObject || item instanceof LineObject || item instanceof TextLabel) {
                    compound.add(new AttributeSetter(item.getProps(), "x", Double.toString(x)));
                } else if (item instanceof AxesHandle) {
                    GraphSettings s = ((AxesHandle) item).getModel();
                    // Relative axes store posx as a fraction of page width, e.g. 200 on a page 400
                    // wide stores 0.5.
                    x /= (s.getBoolean("relative") ? s.getPage().getWidth() : 1.0);
                    compound.add(new AttributeSetter(s, "posx", Double.toString(x)));
                }
            }

            if (compound.size() > 0) {
                compound.execute();
            }
        } else {
            owner.scheduleRefresh();
        }
    }
}
