package dorvira;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Font family box of the object properties toolbar. The box stays narrow in the toolbar while its
 * list opens at least popupWidth pixels wide, so long family names stay readable.
 */
class FontFamilyComboBox extends JComboBox {
    private final int popupWidth;
    private boolean layingOut = false;

    FontFamilyComboBox(ObjectPropertiesToolBar owner, int popupWidth) {
        this.popupWidth = popupWidth;
    }

    @Override
    public void doLayout() {
        layingOut = true;
        try {
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /**
     * The list popup takes its width from getSize, so outside layout the width reads at least
     * popupWidth.
     */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            size.width = Math.max(size.width, popupWidth);
        }
        return size;
    }
}
