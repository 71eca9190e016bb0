package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PreviewMouseAdapter extends MouseAdapter {

    final StylePreviewPanel panel;

    PreviewMouseAdapter(StylePreviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Swing sends the release to the pressed component, so only act when the mouse is
        // released inside the panel.
        if (e.getComponent().contains(e.getPoint())) {
            panel.firePressed();
        }
    }
}
