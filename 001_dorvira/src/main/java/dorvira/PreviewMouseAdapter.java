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
        // Swing sends the release to the pressed component, so this fires even when the mouse is
        // released outside the panel.
        panel.firePressed();
    }
}
