/*
 * Editor panel with two expression fields for a formula's constant and linear phase, stored in its
 * double properties "const_phase" and "linear_phase". Item events copy the properties into the
 * fields, and configureRow writes the fields back. An action event from either field notifies the
 * panel's listeners.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * Phase Correction options: the constant phase and the phase per sampling unit, in radians, stored
 * under "const_phase" and "linear_phase".
 */
public class PhaseCorrectionPanel extends ItemEditorPanel {
  private ExpressionField constPhaseField = new ExpressionField();
  private ExpressionField linearPhaseField = new ExpressionField();

  public PhaseCorrectionPanel() {
    Box box = Box.createVerticalBox();
    LayoutUtil.addRow(box, new Component[] {new JLabel("Constant Phase (rad):"), constPhaseField});
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {new JLabel("Linear Phase (rad per sampling unit):"), linearPhaseField});

    setLayout(new BorderLayout());
    add(box, BorderLayout.NORTH);

    // Listeners are told of each edit so they can call configureRow and store the new values.
    constPhaseField.addActionListener(e -> notifyListeners());
    linearPhaseField.addActionListener(e -> notifyListeners());
  }

  @Override
  public void onItemCreated(RecalculatingFunction formula) {
    constPhaseField.setValue(formula.getDoubleProp("const_phase"));
    linearPhaseField.setValue(formula.getDoubleProp("linear_phase"));
  }

  @Override
  public void onItemDeleted(RecalculatingFunction formula) {
    // Deleting an item reloads the fields from the given formula, the same way creation does.
    onItemCreated(formula);
  }

  /**
   * There is nothing to rebuild, since the two fields are laid out once in the constructor.
   */
  @Override
  protected void rebuildView() {
  }

  @Override
  protected void configureRow(RecalculatingFunction formula) {
    formula.setDoubleProp("const_phase", constPhaseField.getValue());
    formula.setDoubleProp("linear_phase", linearPhaseField.getValue());
  }
}
