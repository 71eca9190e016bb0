package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

// Makes text bold
class ItalicToggleListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    ItalicToggleListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent ignored) {
        PlotElement2 props;
        // Reads the bold toggle. With an editor open, its bold flag is set.
        boolean italic = owner.boldToggle.isSelected();
        
        //1. If text editor is open, apply this flag there
        if (owner.editedStyle != null)  {
            owner.editedStyle.setBold(italic);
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

                // Set font flag
                f = f.deriveFont(
                    (f.isItalic() ? Font.ITALIC : 0) |
                        (italic ? Font.BOLD : 0));

                // Non-text elements get a font built for them but no setter.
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
