package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * The Customize Palette button of the toolbar: opens the palette editor for the first selected
 * color map. An empty selection does nothing.
 */
class PaletteEditListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    final AppContext frame;

    PaletteEditListener(ObjectPropertiesToolBar host, AppContext frame) {
        this.host = host;
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent event) {
        List dest = host.getColorMapCurves();
        if (!dest.isEmpty()) {
            new PaletteEditorDialog(frame, frame.getFrame(), (ColorMapSeries) dest.get(0)).setVisible(true);
        }
    }
}
