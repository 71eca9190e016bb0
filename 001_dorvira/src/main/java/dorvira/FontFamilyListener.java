/*
 * Applies the family chosen in the font combo in one of two places. If a style editor is open, it
 * goes to every style that editor yields. Otherwise it goes to the font attribute of each selected
 * text element, all batched into one compound command named "Font Family".
 */
package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

// Changes font family when combobox selection changes
class FontFamilyListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    FontFamilyListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent ignored) { 
        // Only handle non-null item when not disabling controls
        String newFamily = (String) owner.fontFamilyBox.getSelectedItem();
        // Returns early while controls are being filled, and when nothing is selected, since
        // getSelectedItem returns null in that case.
        if (owner.updatingControls || newFamily == null)  return;
        PlotElement2 props;
        
        //1. When a style editor is open, set it
        if (owner.editedStyle != null)  {
            // Every style from the editor's iterator gets the new family name; their sizes and
            // flags are left as they are.
            final Iterator iterator = owner.editedStyle.styleIterator();
            while (iterator.hasNext())
                ((TextStyle) iterator.next()).fontName = newFamily;
        }
        else {
            //2. Otherwise, set font name for tags
            final CompoundCommand command = new CompoundCommand("Font Family");

            for (final PlotElement e : (ArrayList<PlotElement>) owner.selectedObjects)  {
                props = e.getProps();
                Font f = props.getFont();
                // Keeps the current style bits and point size and replaces only the family. The
                // font is built for non-text elements too, but only text ones queue a change.
                f = new Font(newFamily, f.getStyle(), f.getSize());

                // Set font style
                if ("text".equals(props.getTypeName()))     
                    command.add(new AttributeSetter(props, "font",
                        FontUtils.describeFont(f))); 
            }
            
            // applyingChange is set only while the command executes, so anything that checks it
            // during execute sees the change as coming from this toolbar.
            owner.applyingChange = true;
            command.execute();
            owner.applyingChange = false;
        }
    }
}
