/*
 * Paints one font list cell from the state its TextLayoutCellRenderer last set: the prepared
 * TextLayout if there is one, or else the plain name string drawn with antialiasing. Minimum and
 * maximum sizes both equal the preferred size, so layouts keep the cell at that size.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

class TextLayoutPanel extends JComponent {
    final TextLayoutCellRenderer renderer;
    
    TextLayoutPanel(final TextLayoutCellRenderer renderer)  {
        this.renderer = renderer;
    }
    
    @Override
    protected void paintComponent(final Graphics g1) {
        // IMPORTANT: call the superclass to clear the background...
        super.paintComponent(g1);
        // A bare JComponent has no UI delegate, so the super call paints no background here; the
        // background is filled by hand.
        g1.setColor(getBackground());
        g1.fillRect(0, 0, getWidth(), getHeight());    
        g1.setColor(getForeground());

        // The baseline is placed so the layout's bounds end at the bottom inset; bounds y is
        // negative above the baseline. With height 30, bottom inset 4, bounds height 14 and y -11,
        // the baseline is 30 - 4 - (14 - 11) = 23.
        if (renderer.textLayout != null)
            renderer.textLayout.draw((Graphics2D) g1, getInsets().left,
            (float) (getHeight() - getInsets().bottom -
                (renderer.textLayout.getBounds().getHeight() +
                    renderer.textLayout.getBounds().getY())));
        else  {
            ((Graphics2D) g1).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The string's baseline sits on the bottom inset, so descenders of the name extend
            // into the inset area.
            g1.drawString(renderer.text, getInsets().left, getHeight() - getInsets().bottom);
        }        
    }
    
    @Override
    public Dimension getMaximumSize()  {
        return getPreferredSize();
    }
    
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    @Override
    public Dimension getPreferredSize() {
        // With a layout, the size is its bounds rounded up plus insets. Without one, the width is
        // only the insets and the height is the font combo's font size plus insets.
        if (renderer.textLayout != null) {
            // Bounds of 80.2 by 13.5, with insets of 4 top and bottom and 2 left and right, give
            // 85 by 22.
            return new Dimension((int) Math.ceil(renderer.textLayout.getBounds().getWidth()) +
                getInsets().left + getInsets().right,
                (int) Math.ceil(renderer.textLayout.getBounds().getHeight()) +
                getInsets().bottom + getInsets().top);
        }
        else
            return new Dimension(getInsets().left + getInsets().right,
                renderer.owner.fontFamilyBox.getFont().getSize() + getInsets().bottom + getInsets().top);
    }
}
