/*
 * Lays out a container's children in one row of equal-width cells with a fixed gap between them,
 * each cell stretched to the full inner height. Cell width is the available width split evenly and
 * capped at maxWidth. Leftover pixels are handed out one each to the first cells.
 */
package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class GridRowLayout implements LayoutManager {

    /**
     * Pixels between neighbouring cells; it stays 0 unless passed to the constructor.
     */
    private int gap = 0;
    private int vertical = 0;
    /**
     * minWidth feeds only the preferred size, while maxWidth caps each cell's width in
     * layoutContainer.
     */
    private int minWidth = 80;
    private int maxWidth = 160;

    public GridRowLayout() {
    }

    public GridRowLayout(int gap) {
        this.gap = gap;
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        Component[] array = target.getComponents();
        int height = 0;
        // For example, 3 children and gap 5 give 5*2 + 3*80 = 250, plus insets; with no children
        // the sum is -gap.
        int totalwidth = gap * (array.length - 1) + array.length * minWidth;
        for (Component comp : array) {
            // The height is the tallest child's minimum height, not its preferred height.
            height = Math.max(height, comp.getMinimumSize().height);
        }
        Insets insets = target.getInsets();
        return new Dimension(totalwidth + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        Component[] array = target.getComponents();
        int height = 0;
        int totalwidth = gap * (array.length - 1);
        for (Component comp : array) {
            height = Math.max(height, comp.getMinimumSize().height);
            // Each child counts as 10 pixels wide in the minimum size.
            totalwidth += 10;
        }
        Insets insets = target.getInsets();
        return new Dimension(totalwidth + insets.left + insets.right, height + insets.top + insets.bottom);

    }

    @Override
    public void layoutContainer(Container target) {
        Component[] array = target.getComponents();
        if (array.length == 0) {
            return;
        }

        Insets insets = target.getInsets();
        int width = target.getWidth();
        int totalSpace = width - gap * (array.length - 1) - insets.left - insets.right;
        // For example, width 252, 3 children, gap 5 and no insets: totalSpace is 242, colWidth 80
        // and excess 2, giving cells at x 0, 86 and 172 with widths 81, 81 and 80.
        int colWidth = Math.min(totalSpace / array.length, maxWidth);
        // When colWidth is capped at maxWidth the remainder is dropped, which leaves empty space
        // at the right end.
        int excess = colWidth == maxWidth ? 0 : totalSpace - colWidth * array.length;
        int height = target.getHeight();
        if (vertical != 0) {
            height -= insets.top + insets.bottom;
            for (int i = 0; i < array.length; i++) {
                array[i].setBounds(insets.left + (colWidth + gap) * i + (excess > 0 ? (i < excess ? i : excess) : 0), insets.top, colWidth +
                        (i < excess ? 1 : 0), height);
            }
        } else {
            height -= insets.top + insets.bottom;
            // Cell i shifts right by min(i, excess) pixels, one for each widened cell before it.
            for (int i = 0; i < array.length; i++) {
                array[i].setBounds(insets.left + (colWidth + gap) * i + (excess > 0 ? (i < excess ? i : excess) : 0), insets.top, colWidth +
                        (i < excess ? 1 : 0), height);
            }
        }
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }
}
