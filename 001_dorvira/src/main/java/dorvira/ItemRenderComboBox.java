package dorvira;

/**
 * Numeric combo box whose entries are drawn as style previews by ItemCellRenderer.
 */
public class ItemRenderComboBox extends NumericComboBox {

    public ItemRenderComboBox() {
        setRenderer(new ItemCellRenderer(this));
    }
}
