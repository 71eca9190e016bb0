/*
 * Sends a paste command to Swing's standard paste action with the component table as source, so
 * the table's TransferHandler performs the paste.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;

class PasteActionListener2 implements ActionListener {
  final FigurePropertiesDialog  owner;
  
  PasteActionListener2(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  public void actionPerformed(ActionEvent event) {
    TransferHandler.getPasteAction().actionPerformed(new ActionEvent(owner.componentTable, 0, "paste"));
  }
  
}
