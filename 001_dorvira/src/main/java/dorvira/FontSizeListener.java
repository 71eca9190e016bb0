/*
 * Parses the size typed or chosen in the font size combo and applies it to every style of the open
 * editor, or else to each selected text element. For an element it rewrites both the base font and
 * the per-character format. Input that is out of range or fails to parse makes the owner refresh
 * its controls instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

// Changes font size when combobox selection changes
class FontSizeListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    FontSizeListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)  {        
        if (owner.updatingControls)  return;
        PlotElement2 props;
        
        try  {
            float value = (float) NumberUtil.parseNumber(
                owner.fontSizeBox.getSelectedItem().toString());

            // Accepted sizes run from 0.01 to 1000 inclusive; an entry of "0" or "1500" changes
            // nothing and refresh2 restores the controls.
            if (value < 0.01 || value > 1000.0)  {
                owner.refresh2();
                return;
            }

            // 1. When a style editor is open, set size there
            if (owner.editedStyle != null)  {
                final Iterator iterator = owner.editedStyle.styleIterator();
                while (iterator.hasNext())
                    ((TextStyle) iterator.next()).fontSize = value;
            }
            else {
                // 2. Otherwise, set font size for tags
                final CompoundCommand command = new CompoundCommand("Font Size");

                for (final PlotElement el : (ArrayList<PlotElement>) owner.selectedObjects)  {
                    props = el.getProps();

                    if ("text".equals(props.getTypeName()))  {
                        // Per-character sizes are overwritten as well, so a label with mixed sizes
                        // ends up with one size throughout.
                        final StyledText t = TextLabel.styledTextOf(props);

                        // Set all formatting character's sizes also
                        for (int i = 0; i < t.size(); i++)
                            t.getChar(i).fontSize = value;

                        // Change property of the tag
                        t.getDefaultStyle().fontSize = value;
                        // Both the font and the format attributes are queued, so the stored
                        // default font and the encoded per-character styles agree after execution.
                        command.add(new AttributeSetter(props, "font",
                            FontUtils.describeFont(t.getFont()))); 
                        command.add(new AttributeSetter(props, "format",
                            t.encodeStyles())); 
                    }
                }
                

                owner.applyingChange = true;
                command.execute();
                owner.applyingChange = false;
            }
        }
        catch (final Exception ignored)  {
            // Any exception ends here, including a null selected item (toString on null) or a
            // parse failure, and no partial command is executed.
            owner.refresh2(); // Restores bad edit
        }
    }
}
