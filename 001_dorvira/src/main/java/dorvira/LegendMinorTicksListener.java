/*
 * Turns an edit of the legend's minor tick length into a PropertyCommand on the parent's line
 * style.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LegendMinorTicksListener implements ActionListener {
   final CurveTarget target;
   final LegendPanel panel;

   LegendMinorTicksListener(LegendPanel panel, CurveTarget target) {
      this.panel = panel;
      this.target = target;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The value is compared exactly with the target's stored value, and no command is issued
      // when they are equal.
      if(this.panel.minorTicksLength.getValue() != this.target.getDouble("legend_minor_ticks_length")) {
         (new PropertyCommand(this.panel.parent.getLineStyle(), "legend_minor_ticks_length", Double.toString(this.panel.minorTicksLength.getValue()), "Changing Color Map Legend Style")).execute();
      }

   }
}
