package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

// Makes text italic
class BoldToggleListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    BoldToggleListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent ignored) {        
        PlotElement2 props;
        // Reads the italic toggle. With an editor open, its italic flag is set.
        boolean bold = owner.italicToggle.isSelected();
        
        //1. If text editor is open, apply this flag there
        if (owner.editedStyle != null)  {
            owner.editedStyle.setItalic(bold);
        }
        else {
            // 2. Otherwise, set style flag for the selection
            final CompoundCommand command = new CompoundCommand("Font Style");

            for (final PlotElement e : (ArrayList<PlotElement>) owner.selectedObjects)  {
                // The default style of the text is defined by properties
                props = e.getProps();
                // Each element's own font is the base, so elements with different fonts keep their
                // differences.
                Font f = props.getFont();

                // Keeps the font's bold flag and sets italic from the toggle. Any other style bits
                // are dropped.
                f = f.deriveFont(
                    (f.isBold() ? Font.BOLD : 0) | 
                        (bold ? Font.ITALIC : 0));

                // Set font style
                if ("text".equals(props.getTypeName()))     
                    command.add(new AttributeSetter(props, "font",
                        FontUtils.describeFont(f))); 
            }
            
            owner.applyingChange = true;
            command.execute();
            owner.applyingChange = false;
        }
    }
}
