/*
 * Keeps the explorer's selection in step with internal frames: activation reports the frame's
 * content, while closing and closed both report null.
 */
package dorvira;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameActivationListener extends InternalFrameAdapter {

    final ExplorerPanel explorer;

    FrameActivationListener(ExplorerPanel explorer) {
        this.explorer = explorer;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
    	// The cast requires every frame this listener watches to be a DocumentFrame; any other
    	// frame type throws ClassCastException.
    	explorer.fireSelectionChanged(((DocumentFrame) internalFrameEvent.getInternalFrame()).getContent());
    	
    }
    @Override
    public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
    	explorer.fireSelectionChanged(null);
    	
    }
    @Override
    public void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
    	explorer.fireSelectionChanged(null);
    }
}
