/*
 * Applies a height typed into the dimensions dialog to the dialog's selected items as one undoable
 * "Set Height" compound command. The typed value is divided by heightUnitScale to get page units.
 * Shapes and lines get an "h" attribute and axes get a "height" setting, and with keep-aspect on
 * the width is scaled along. Values that are NaN, infinite or at least twice the page height are
 * refused, and a queued refresh rewrites the field from the items.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class HeightFieldListener implements ActionListener {

    final PlotDimensionsDialog owner;

    HeightFieldListener(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a model there is no page format to convert against, so nothing is applied.
        if (owner.model == null) {
            return;
        }
        // Converts display units to page units, e.g. with "% of canvas" on a page 400 high the
        // scale is 100 / 400 = 0.25, so 50 typed gives 200.
        double value = owner.heightField.getValue() / owner.heightUnitScale();
        if (!Double.isNaN(value) && !Double.isInfinite(value) && !(value >= owner.model.getPageFormat().getHeight() * 2.0)) {
            CompoundCommand compound = new CompoundCommand("Set Height");
            Iterator iter = owner.items.iterator();
            while (iter.hasNext()) {
                Drawing item = (Drawing) iter.next();

                // Items whose isSelected is true and which lack manual_pos get manual_pos set to
                // "true" in the same compound, so one undo reverts both changes.
                if (item.isSelected() && !item.getProps().getBoolean("manual_pos")) {
                    compound.add(new AttributeSetter(item.getProps(), "manual_pos", "true"));
                }

                if (item instanceof ShapeObject || item instanceof LineObject) {
                    compound.add(new AttributeSetter(item.getProps(), "h", Double.toString(value)));
                    if (owner.keepAspectToggle.isSelected()) {
                        // Keeps the item's current w/h ratio, e.g. a 100 x 50 item given height 80
                        // gets width 80 * 100 / 50 = 160.
                        compound.add(new AttributeSetter(item.getProps(), "w", Double.toString(value * item.getProps().getWidth() / item.getProps().getHeight())));
                    }
                } else if (item instanceof AxesHandle) {
                    // Only axes clamp a negative height to 0; shapes and lines take the value as
                    // typed.
                    double height = Math.max(value, 0.0);
                    GraphSettings s = ((AxesHandle) item).getModel();
                    // Relative axes store height as a fraction of page height, e.g. 200 on a page
                    // 400 high is stored as 0.5.
                    compound.add(new AttributeSetter(s, "height", Double.toString(height / (s.getBoolean("relative") ? s.getPage().getHeight() : 1.0))));
                    if (owner.keepAspectToggle.isSelected()) {
                        // The width comes from the new height times the graph's current
                        // width/height ratio, divided by the page width when relative.
                        double width = height / (s.getBoolean("relative") ? s.getPage().getWidth() : 1.0) * s.getGraphWidth() / s.getGraphHeight();
                        compound.add(new AttributeSetter(s, "width", Double.toString(width)));
                    }
                }
            }

            // A compound with no setters is not executed.
            if (compound.size() > 0) {
                compound.execute();
            }
        } else {
            owner.scheduleRefresh();
        }
    }
}
