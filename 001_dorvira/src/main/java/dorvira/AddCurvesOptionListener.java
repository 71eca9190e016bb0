/*
 * Writes the Figure cloning choice into a tree node's settings. When its radio button is selected,
 * the cloning_option key becomes add_curves_here; otherwise it becomes clone_figure.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class AddCurvesOptionListener implements ActionListener
{
  final ItemTreeNode node;
  final JRadioButton button;
  final CloneTablePanel panel;

  AddCurvesOptionListener(CloneTablePanel panel, ItemTreeNode node, JRadioButton button)
  {
    this.panel = panel;
    this.node = node;
    this.button = button;
  }

  public void actionPerformed( ActionEvent event )
  {
    node.getSettings().putString( "cloning_option", button.isSelected() ? "add_curves_here" : "clone_figure" );
  }
}
