package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Triggers the contextual popup menu for the table view.
 */
class PopupTriggerAdapter extends MouseAdapter {
	
    PopupTriggerAdapter(TableView win) {
        window = win;
    }

    /** Shows the popup only when the platform’s native trigger event is detected and the event was not already consumed. */
    private void showPopupIfTriggered(MouseEvent e) {
    	if(e.isPopupTrigger() && !e.isConsumed())
    		window.showPopupAt(e);
    }
	/**
	 * Popup triggers arrive on press on some platforms and on release on others, so all three
	 * callbacks route through the same check.
	 */
	@Override
    public void mouseClicked(MouseEvent e) {
		showPopupIfTriggered(e);
	}
	@Override
    public void mousePressed(MouseEvent e) {
		showPopupIfTriggered(e);
	}
	@Override
    public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}
    final TableView window;

}
