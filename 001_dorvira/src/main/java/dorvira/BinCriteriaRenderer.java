/*
 * Renders the keep-option list of the histogram panel, greying out the third entry unless auto
 * binning is checked.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class BinCriteriaRenderer extends DefaultListCellRenderer {
  final HistogramOptionPanel owner;

  BinCriteriaRenderer(HistogramOptionPanel owner) {
    this.owner = owner;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Index 2 is the auto binning entry; every other row, and the combo's own display at index -1,
    // counts as enabled. A disabled row is also drawn unselected.
    boolean enabled = index!=2 || owner.autoBinningBox.isSelected();
    Component c = super.getListCellRendererComponent(list, value, index, enabled && isSelected, cellHasFocus);
    if (c instanceof JLabel) {
      ((JLabel) c).setEnabled(enabled);
    }
    return c;
  }
}
