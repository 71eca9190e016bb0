/*
 * Sends a cut command to Swing's standard cut action with the component table as source, so the
 * table's TransferHandler performs the cut.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CutActionListener2 implements ActionListener {
  final FigurePropertiesDialog owner;
  
  CutActionListener2(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  public void actionPerformed(ActionEvent event) {
    TransferHandler.getCutAction().actionPerformed(new ActionEvent(owner.componentTable, 0, "cut"));
  }
  
}
