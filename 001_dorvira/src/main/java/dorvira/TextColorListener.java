package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

// Changes text color when the picked color is changed
class TextColorListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    TextColorListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent ignored) {
        // 1. Text color of the style editor is changed, if it is open
        final Color newColor = owner.textColorButton.getColor();
        PlotElement2 props;

        // With an editor open, every style it iterates is recolored directly, not through a
        // command.
        if (owner.editedStyle != null)  {
            final Iterator iterator = owner.editedStyle.styleIterator();
            while (iterator.hasNext())
                ((TextStyle) iterator.next()).color = newColor;
        }
        else  {
            // 2. Font color of the tag is changed if the style editor is closed
            final CompoundCommand command = new CompoundCommand("Text Color");

            // Only "text" elements are recolored. The color is stored as a packed ARGB int in
            // "t_color".
            for (final PlotElement e : (ArrayList<PlotElement>) owner.selectedObjects)  {
                props = e.getProps();
                // Set property
                if ("text".equals(props.getTypeName())) 
                    command.add(new AttributeSetter(props, "t_color", 
                        Integer.toString(newColor.getRGB())));
            }

            owner.applyingChange = true;
            command.execute();
            owner.applyingChange = false;
        }
    }
}
