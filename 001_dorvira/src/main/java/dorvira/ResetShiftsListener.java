/*
 * Sets xshift and yshift to 0.0 on the line style of every item on the dialog's selected axes. All
 * the setters go into one compound command named Reset Shifts, which is executed once; with no
 * items it returns early.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class ResetShiftsListener implements ActionListener {
  final FigurePropertiesDialog owner;

  ResetShiftsListener(FigurePropertiesDialog n) {
    owner = n;
  }

  public void actionPerformed(ActionEvent event) {
    if (owner.figure.getItemsAt(owner.selectedAxesIndex).size() <= 0) {
      return;
    }
    CompoundCommand command = new CompoundCommand("Reset Shifts");
    for (ChartItem s: (ArrayList<ChartItem>)owner.figure.getItemsAt(owner.selectedAxesIndex)) {
      command.add(new AttributeSetter(s.getLineStyle(), "xshift", "0.0"));
      command.add(new AttributeSetter(s.getLineStyle(), "yshift", "0.0"));
    }
    command.execute();
  }
}
