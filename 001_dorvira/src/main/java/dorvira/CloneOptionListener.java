/*
 * Writes the Figure cloning choice into a tree node's settings. When the Clone Figure button is
 * selected, cloning_option becomes clone_figure; otherwise it becomes add_curves_here.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class CloneOptionListener implements ActionListener
{
  final ItemTreeNode node;
  final JRadioButton button;
  final CloneTablePanel panel;

   CloneOptionListener( CloneTablePanel panel, ItemTreeNode node, JRadioButton button )
  {
    this.panel = panel;
    this.node = node;
    this.button = button;
  }

  public void actionPerformed( ActionEvent event )
  {
    node.getSettings().putString( "cloning_option", button.isSelected() ? "clone_figure" : "add_curves_here" );
  }
}
