/*
 * Edits a Boolean table cell with one reused radio button coloured to match the row's selection
 * state. A click on the button ends editing at once, so the table writes getCellEditorValue back
 * through its model's setValueAt.
 */
package dorvira;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class RadioCellEditor extends AbstractCellEditor
    implements TableCellEditor {

    private Border emptyBorder = BorderFactory.createEmptyBorder(1,4,1,4);
    private int padding = 1;
    private JRadioButton radioButton = new JRadioButton();

    public RadioCellEditor() {
        super();
        // Stopping on each click commits the new choice immediately instead of waiting for the
        // table to end the edit.
        radioButton.addActionListener(new RadioEditorListener(this));
    }

    // Makes the inherited method reachable from the listener in this package.
    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    public Component getTableCellEditorComponent(JTable table,
         Object value, boolean isSelected, int row, int column) {
        if (isSelected) {
            radioButton.setForeground(table.getSelectionForeground());
            radioButton.setBackground(table.getSelectionBackground());
        } else {
            radioButton.setForeground(table.getForeground());
            radioButton.setBackground(table.getBackground());
        }
        radioButton.setBorder(emptyBorder);
        // The cell value must be a non-null Boolean; unboxing a null here would throw.
        radioButton.setSelected((Boolean)value);
        return radioButton;
    }

    public Object getCellEditorValue() {
        // The boolean is autoboxed to Boolean, the type the model's Boolean column expects.
        return radioButton.isSelected();
    }
}
