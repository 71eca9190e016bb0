/*
 * Draws each list entry as the default label, then adds the axes icon and centers it; alignment
 * value 0 is SwingConstants.CENTER.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class CenteredListCellRenderer extends DefaultListCellRenderer {
  
  final FigurePropertiesDialog owner;
  
  CenteredListCellRenderer(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    label.setIcon(Icons.axesIcon);
    label.setHorizontalAlignment(0);
    return label;
  }
}
