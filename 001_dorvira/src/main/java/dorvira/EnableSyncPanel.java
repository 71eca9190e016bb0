package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel of the object properties toolbar whose enabled state is passed on to everything inside
 * it, so the toolbar enables nested controls by enabling the panel.
 */
class EnableSyncPanel extends JPanel {
    EnableSyncPanel(ObjectPropertiesToolBar owner, LayoutManager layout) {
        super(layout);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setTreeEnabled(this, enabled);
    }

    private static void setTreeEnabled(Container container, boolean enabled) {
        for (Component c : container.getComponents()) {
            c.setEnabled(enabled);
            if (c instanceof Container) {
                setTreeEnabled((Container) c, enabled);
            }
        }
    }
}
