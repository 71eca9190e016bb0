package dorvira;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * The text field laid over a column header while the column is renamed: centered text, a thin
 * border, and all of the old name selected so typing replaces it.
 */
class HeaderTextField extends JTextField {

    HeaderTextField() {
        setHorizontalAlignment(JTextField.CENTER);
        setBorder(BorderFactory.createLineBorder(DataTablePanel.BORDER_COLOR));
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        selectAll();
    }
}
