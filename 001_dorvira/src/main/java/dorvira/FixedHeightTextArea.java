/*
 * Sizes a syntax text pane to exactly one line of its current font plus its top and bottom insets,
 * keeping the width the superclass prefers. The viewport and minimum sizes reuse that size, so a
 * layout cannot shrink it.
 */
package dorvira;

import java.awt.Dimension;

// A text pane whose height is one line of its font
class FixedHeightTextArea extends SyntaxTextPane {
    final ObjectPropertiesToolBar owner;
    
    FixedHeightTextArea(final ObjectPropertiesToolBar owner) {
        this.owner = owner;
    }
    
    @Override
    public Dimension getPreferredSize()  {
        // A font height of 16 with top and bottom insets of 2 and 3, for example, gives a
        // preferred height of 21.
        return new Dimension(super.getPreferredSize().width, 
            getFontMetrics(getFont()).getHeight() +
                getInsets().bottom + getInsets().top);
    }
    
    @Override
    public Dimension getPreferredScrollableViewportSize()  {
        return getPreferredSize();
    }
    
    @Override
    public Dimension getMinimumSize()  {
        return getPreferredSize();
    }
}
