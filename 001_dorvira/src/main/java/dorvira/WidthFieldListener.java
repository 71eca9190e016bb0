/*
 * Applies a width typed into the dimensions dialog to the dialog's items as one undoable "Set
 * Width" compound command. The value is divided by widthUnitScale to get page units. Shapes and
 * lines get "w" and axes get "width" (a page fraction when relative), and with keep-aspect on the
 * height follows each item's current ratio. NaN, infinite values or values of at least twice the
 * page width are refused, and a queued refresh rewrites the field.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class WidthFieldListener implements ActionListener {

    final PlotDimensionsDialog owner;

    WidthFieldListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.model == null) {
            return;
        }
        double value = owner.widthField.getValue() / owner.widthUnitScale();
        // The upper bound is twice the page width, e.g. 800 page units on a page 400 wide is
        // refused and 799 is accepted.
        if (!Double.isNaN(value) && !Double.isInfinite(value) && !(value >= owner.model.getPageFormat().getWidth() * 2.0)) {
            CompoundCommand compound = new CompoundCommand("Set Width");
            Iterator iter = owner.items.iterator();
            while (iter.hasNext()) {
                Drawing item = (Drawing) iter.next();
                if (item instanceof ShapeObject || item instanceof LineObject) {
                    compound.add(new AttributeSetter(item.getProps(), "w", Double.toString(value)));
                    if (owner.keepAspectToggle.isSelected()) {
                        // Keeps the current ratio, e.g. a 100 x 50 item given width 60 gets height
                        // 60 * 50 / 100 = 30.
                        compound.add(new AttributeSetter(item.getProps(), "h", Double.toString(value * item.getProps().getHeight() / item.getProps().getWidth())));
                    }
                } else if (item instanceof AxesHandle) {
                    // Only axes clamp a negative width to 0.
                    double width = Math.max(value, 0.0);
                    GraphSettings s = ((AxesHandle) item).getModel();
                    compound.add(new AttributeSetter(s, "width", Double.toString(width / (s.getBoolean("relative") ? s.getPage().getWidth() : 1.0))));
                    if (owner.keepAspectToggle.isSelected()) {
                        // The height is the width divided by the page height when relative, times
                        // the graph's height/width, e.g. width 200 on a page 200 high with ratio
                        // 0.5 gives 0.5.
                        double height = width / (s.getBoolean("relative") ? s.getPage().getHeight() : 1.0) * s.getGraphHeight() / s.getGraphWidth();
                        compound.add(new AttributeSetter(s, "height", Double.toString(height)));
                    }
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
