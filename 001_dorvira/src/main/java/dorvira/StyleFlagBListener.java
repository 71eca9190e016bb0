/*
 * Passes the oblique toggle's state to the editor's setStrikethrough when a style editor is open.
 * Otherwise it queues each selected TextLabel's setFormatFlagD command and runs them together as
 * one compound "Font Style" command.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

// Makes text oblique
class StyleFlagBListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    StyleFlagBListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent ignored) {       
        boolean oblique = owner.obliqueToggle.isSelected();
        
        //1. If text editor is open, apply this flag there
        if (owner.editedStyle != null)  {
            owner.editedStyle.setStrikethrough(oblique);
        }
        else {
            // 2. Otherwise, set style flag for the selection
            final CompoundCommand command = new CompoundCommand("Font Style");
            
            // Selected elements that are not TextLabels are skipped. With no labels selected,
            // execute is still called on an empty compound command.
            for (final PlotElement e : (ArrayList<PlotElement>) owner.selectedObjects)
                if (e instanceof TextLabel)
                    command.add(((TextLabel) e).setFormatFlagD(oblique));

            owner.applyingChange = true;
            command.execute();
            owner.applyingChange = false;
        }
    }
}
