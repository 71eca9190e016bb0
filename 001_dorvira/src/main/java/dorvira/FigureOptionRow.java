/*
 * Option row for a Figure node in the cloning panel. Its extra component is the box holding the
 * clone and add-curves radio buttons.
 */
package dorvira;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

class FigureOptionRow extends ComponentRow
{
  final Box decoComponentBox;
  final ItemTreeNode node;
  final JRadioButton cloneRB;
  final JRadioButton createSubTableRB;
  final CloneTablePanel panel;

  FigureOptionRow(CloneTablePanel panel, ItemTreeNode rowNode, 
     Box box, final ItemTreeNode node, JRadioButton cloneButton, JRadioButton addCurvesButton)
  {
    super(panel, rowNode);
    this.panel = panel;
    decoComponentBox = box;
    this.node = node;
    cloneRB = cloneButton;
    createSubTableRB = addCurvesButton;
  }

  @Override
  protected JComponent createComponent()
  {
    return decoComponentBox;
  }

  @Override
  protected void refreshExtra()
  {
    // Both buttons stay enabled only while this node may be copied and is expanded;
    // updateCopyFlags sets the copy flag.
    boolean flag = node.isCopyAllowed() && node.isExpanded();
    cloneRB.setEnabled( flag );
    createSubTableRB.setEnabled( flag );
  }
}
