/*
 * Sends a copy command to Swing's standard copy action with the component table as source, so the
 * table's TransferHandler performs the copy.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class CopyActionListener3 implements ActionListener {
  final FigurePropertiesDialog owner;
  
  CopyActionListener3(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  public void actionPerformed(ActionEvent event) {
    TransferHandler.getCopyAction().actionPerformed(new ActionEvent(owner.componentTable, 0, "copy"));
  }
  
}
