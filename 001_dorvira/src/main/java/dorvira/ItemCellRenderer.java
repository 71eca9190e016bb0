package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws each combo box entry with one shared StylePreviewPanel, reconfigured for every cell as a
 * square, outline-only preview of that entry's style.
 */
class ItemCellRenderer extends DefaultListCellRenderer {

    StylePreviewPanel preview = new StylePreviewPanel();
    final ItemRenderComboBox owner;

    ItemCellRenderer(ItemRenderComboBox owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // Stroke normalization is switched off before setStyle, because setStyle is what rebuilds
        // the cached drawing.
        preview.setStrokeNormalize(false);
        // The cast assumes every list value is a StyleMap; any other item throws
        // ClassCastException.
        preview.setStyle((StyleMap) value);
        preview.setEnabled(list.isEnabled());
        preview.setSelected(isSelected);
        preview.setRounded(false);
        preview.setOutlineOnly(true);
        return preview;
    }
}
