/*
 * Moves the dialog's items to a typed Y coordinate as one undoable "Set Y Position" command. The
 * value is converted with heightUnitScale and must be finite and below the page height; negative
 * values pass, and refused ones trigger a refresh. A locked item is moved by shifting its parent
 * so the item itself lands on Y. When isSelected is true, the parent's Y is subtracted so a
 * parent-relative value is stored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class YPositionListener implements ActionListener {

    final PlotDimensionsDialog owner;

    YPositionListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.model == null) {
            return;
        }
        double value = owner.yField.getValue() / owner.heightUnitScale();
        if (!Double.isNaN(value) && !Double.isInfinite(value) && !(value >= owner.model.getPageFormat().getHeight())) {
            CompoundCommand compound = new CompoundCommand("Set Y Position");
            Iterator iter = owner.items.iterator();
            while (iter.hasNext()) {
                Drawing item = (Drawing) iter.next();
                double y = value;

                // With absolute positions, a locked item at 50 in a parent at 20 with target 120
                // gives y = 120 - 50 + 20 = 90; the parent moves to 90 and the item, 30 down,
                // lands on 120.
                if (item.isLocked()) {
                    y -= item.getPosY();
                    y += item.getParent().getPosY();
                    item = item.getParent();
                }

                if (item.isSelected()) {
                    // Stores Y relative to the parent, e.g. target 120 with the parent at 20
                    // stores 100.
                    y -= item.getParent().getPosY();
                }

                if (item instanceof ShapeObject || item instanceof LineObject || item instanceof TextLabel) {
                    compound.add(new AttributeSetter(item.getProps(), "y", Double.toString(y)));
                } else if (item instanceof AxesHandle) {
                    GraphSettings s = ((AxesHandle) item).getModel();
                    // Relative axes store posy as a fraction of page height, e.g. 100 on a page
                    // 400 high stores 0.25.
                    y /= (s.getBoolean("relative") ? s.getPage().getHeight() : 1.0);
                    compound.add(new AttributeSetter(s, "posy", Double.toString(y)));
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
