/*
 * Cell editor with a borderless, left-aligned text field on the highlight color. Double values are
 * shown with the decimal separator from the application preferences, where '.' is the default, and
 * all other values are shown as their text.
 */
package dorvira;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Table cell editor that shows all content left-aligned
 */
public class TextCellEditor extends DefaultCellEditor {

    /**
     * Kept as the text field type so its alignment, border and background can be set without
     * casting again.
     */
    private JTextField textField;

    public TextCellEditor() {
        super(new JTextField());
        textField = (JTextField) getComponent();
        textField.setHorizontalAlignment(JTextField.LEFT);
        textField.setBorder(BorderFactory.createEmptyBorder());
        textField.setBackground(DataTablePanel.HIGHLIGHT_COLOR);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        // The preference is read on every edit, so a changed separator applies to the next cell
        // opened.
        final char separatorValue = Application.getPreferences().getChar("number_decimal_separator", '.');
        // Numbers are edited with the decimal separator from the preferences
        final String replacedvalue = value == null ? null : (value instanceof Double) ? Double.toString((Double) value).replace('.', separatorValue) : value.toString();
        return super.getTableCellEditorComponent(table, replacedvalue, isSelected, row, column);
    }
}
