/*
 * Keeps the tree's horizontal scroll fixed while ExplorerPanel reveals a path: when
 * treeEventsSuppressed is set, only the vertical part of a move applies.
 */
package dorvira;

import java.awt.Point;

import javax.swing.JViewport;

class LockedViewport extends JViewport {
    final ExplorerPanel owner;
    
    LockedViewport(ExplorerPanel owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void setViewPosition(Point point) {
        if (owner.treeEventsSuppressed) {
            point.x = getViewPosition().x;
        }
        
        super.setViewPosition(point);
    }
}
