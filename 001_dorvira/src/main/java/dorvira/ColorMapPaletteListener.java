/*
 * Applies the palette chosen in the host's palette preview to the color map curves whose palette
 * differs from it. One curve gets a single ColorMapPaletteAction, and several curves get one
 * CompoundCommand of them.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

class ColorMapPaletteListener implements ActionListener {
    final ObjectPropertiesToolBar host;
    ColorMapPaletteListener(ObjectPropertiesToolBar host) {
        this.host = host;
    }
    public void actionPerformed(ActionEvent event) {
        List dest = host.getColorMapCurves();
        ColorMapSelection palette = host.palettePreview.getPalette();
        // Does nothing while the host loads its controls, when no color map curves are selected,
        // or when no palette is picked.
        if (host.updatingControls || dest.isEmpty() || palette == null) {
            return;
        } else if (dest.size() == 1) {
            if (!((ColorMapSeries)dest.get(0)).getData().equals(palette)) {
                // For a single curve, palette.copy() is passed only when Application2 supports the
                // palette; otherwise the same palette object is passed.
                new ColorMapPaletteAction(
                        (ColorMapSeries)dest.get(0),
                        Application2.getInstance().supports(palette) ? palette.copy() : palette).execute();
            }
        } else {
            CompoundCommand command = new CompoundCommand("Setting Color Map Palette");
            for (Iterator it = dest.iterator(); it.hasNext();) {
                ColorMapSeries curve = (ColorMapSeries) it.next();
                if (!curve.getData().equals(palette)) {
                    // Each differing curve gets its own palette.copy() result.
                    command.add(new ColorMapPaletteAction(curve, palette.copy()));
                }
            }
            // Runs only if at least one curve differed, so a selection already on this palette
            // issues no command.
            if (!command.isEmpty()) {
                command.execute();
            }
        }
    }
}
