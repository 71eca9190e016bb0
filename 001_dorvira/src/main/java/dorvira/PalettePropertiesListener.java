package dorvira;

/**
 * The color-map Properties button of the toolbar: opens the color map's properties dialog on its
 * Style tab.
 */
class PalettePropertiesListener extends SelectionPropertyListener {
    PalettePropertiesListener(ObjectPropertiesToolBar host, AppContext frame) {
        super(host, frame);
    }
}
