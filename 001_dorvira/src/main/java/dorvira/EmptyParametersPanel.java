/*
 * Item editor panel for functions without parameters: it shows one label and implements every
 * editor callback as a no-op, so it neither reads from nor writes to a function item.
 */
package dorvira;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;

public class EmptyParametersPanel extends ItemEditorPanel {
    public EmptyParametersPanel()
    {
        Box box=Box.createVerticalBox();
        ComponentGroups.addRow(box, new JLabel("No parameters available."));
        
        setLayout(new BorderLayout());
        add(box, BorderLayout.NORTH);
    }

    protected void rebuildView()
    {
    }

    public void onItemCreated(RecalculatingFunction functionItem)
    {
    }

    public void onItemDeleted(RecalculatingFunction functionItem)
    {
    }

    public void configureRow(RecalculatingFunction functionItem)
    {
    }
    
}
