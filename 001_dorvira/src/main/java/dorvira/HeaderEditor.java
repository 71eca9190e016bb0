/*
 * Edits a column label in place with a text field laid over the table header. startEditing closes
 * any cell edit and any earlier label edit, places the field over the header cell, and listens to
 * that column and its neighbours so the field follows width changes. Pressing Enter or losing
 * focus calls commitEdit, which stores a changed label, and then stopEditing, which detaches the
 * field and every listener that startEditing added. editingColumn is -1 whenever no label edit is
 * open.
 */
package dorvira;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

class HeaderEditor extends FocusAdapter implements ActionListener, PropertyChangeListener {

    /**
     * Replaced with a new HeaderTextField on each startEditing; the starting field only serves
     * until the first edit.
     */
    private JTextField editor = new JTextField();
    /**
     * View index of the column being labelled, or -1 when no edit is open. Every method checks it
     * before touching the columns.
     */
    private int editingColumn = -1;

    final DataTablePanel owner;

    public HeaderEditor(final DataTablePanel owner) {
        super();
        this.owner = owner;
    }

    final void startEditing(final int viewColumn) {
        owner.stopEditing();
        // An edit still open on another column is saved before that column's listeners are removed
        // and the field is reused.
        commitEdit();
        stopEditing();

        editingColumn = viewColumn;
        editor = new HeaderTextField();
        editor.setFont(owner.grid.getTableHeader().getFont());
        editor.addFocusListener(this);
        editor.addActionListener(this);

        owner.grid.getColumnModel().getColumn(viewColumn).addPropertyChangeListener(this);
        // Resizing a neighbour can move or resize this column's header cell, so both neighbours
        // are watched too, where they exist.
        if (viewColumn > 0) {
            owner.grid.getColumnModel().getColumn(viewColumn - 1).addPropertyChangeListener(this);
        }
        if (viewColumn < owner.grid.getColumnCount() - 1) {
            owner.grid.getColumnModel().getColumn(viewColumn + 1).addPropertyChangeListener(this);
        }

        final Rectangle r = owner.grid.getTableHeader().getHeaderRect(viewColumn);
        editor.setBounds(r);
        owner.grid.getTableHeader().add(editor);
        editor.setText(owner.worksheet.getColumn(viewColumn).getLabel());
        owner.grid.getTableHeader().validate();
        owner.grid.getTableHeader().repaint();

        // Focus is requested last, after the field is added and laid out; a later focus loss then
        // commits the label.
        editor.requestFocus();
    }

    @Override
    public void focusLost(final FocusEvent evt) {
        commitEdit();
        stopEditing();
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        commitEdit();
        stopEditing();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (editingColumn >= 0) {
            // Tracks width changes of the watched columns by resizing the field to the header
            // cell's current bounds.
            editor.setBounds(owner.grid.getTableHeader().getHeaderRect(editingColumn));
        }
    }

    final void commitEdit() {
        if (editingColumn >= 0) {
            // Labels are compared after trimming, so an edit that only adds surrounding spaces is
            // not treated as a change.
            final String labelText = NumberUtil.trimSpaces(editor.getText());
            if (!owner.worksheet.getColumn(editingColumn).getLabel().equals(labelText)) {
                // An editable panel records the rename as a ColumnNameEdit. A panel that only
                // allows formula edits renames the column directly. Either way, the panel is told
                // about the new label.
                if (owner.editable) {
                    new ColumnNameEdit(owner.worksheet.getColumn(editingColumn), labelText).execute();
                } else if (owner.allowFormulaEdit) {
                    owner.worksheet.getColumn(editingColumn).setName(labelText);
                }
                owner.notifyColumnLabel(editingColumn, labelText);
            }
        }
    }

    public void stopEditing() {
        if (editingColumn >= 0) {
            // Removes the listeners from the same columns startEditing chose. This relies on the
            // editing column index and the column count being unchanged since then.
            owner.grid.getColumnModel().getColumn(editingColumn).removePropertyChangeListener(this);
            if (editingColumn > 0) {
                owner.grid.getColumnModel().getColumn(editingColumn - 1).removePropertyChangeListener(this);
            }
            if (editingColumn < owner.grid.getColumnCount() - 1) {
                owner.grid.getColumnModel().getColumn(editingColumn + 1).removePropertyChangeListener(this);
            }
            editor.removeFocusListener(this);
            editor.removeActionListener(this);
            owner.grid.getTableHeader().remove(editor);
            owner.grid.getTableHeader().validate();
            owner.grid.getTableHeader().repaint();
            editingColumn = -1;
        }
    }
}
