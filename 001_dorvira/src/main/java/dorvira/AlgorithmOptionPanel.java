/*
 * Edits a function's linear-or-circular mode through two grouped radio buttons, and shows a
 * warning when the "inX" column of any row is unevenly spaced. onItemCreated copies the stored
 * mode into the buttons and configureRow writes the buttons back. Each button click notifies
 * listeners through one shared AlgorithmOptionListener.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class AlgorithmOptionPanel extends ItemEditorPanel {
  private JRadioButton linearButton = new JRadioButton("Linear");
  private JRadioButton circularButton = new JRadioButton("Circular");
  private SpacingWarningField warningField;

  public AlgorithmOptionPanel() {
    ButtonGroup algorithm = new ButtonGroup();
    algorithm.add(linearButton);
    algorithm.add(circularButton);
    this.warningField = new SpacingWarningField(this, "inX");

    Box box = Box.createVerticalBox();
    box.add(LayoutUtil.createRow(new Component[]{
      new JLabel("Alghorithm:"),
      linearButton,
      circularButton}));
    box.add(Box.createVerticalStrut(5));
    box.add(LayoutUtil.createRow(new Component[]{warningField}));

    setLayout(new BorderLayout());
    add(box, BorderLayout.CENTER);

    AlgorithmOptionListener listener = new AlgorithmOptionListener(this);
    linearButton.addActionListener(listener);
    circularButton.addActionListener(listener);
  }

  @Override
  public void onItemCreated(RecalculatingFunction formula) {
    // The mode is kept under the key "circular" as the text "linear" or "circular"; any other
    // value, including null, leaves both buttons unselected.
    String mode = formula.getStringProp("circular");
    circularButton.setSelected("circular".equals(mode));
    linearButton.setSelected("linear".equals(mode));
  }

  @Override
  public void onItemDeleted(RecalculatingFunction formula) {
    onItemCreated(formula);
  }

  @Override
  protected void rebuildView() {
    warningField.updateWarning();
  }

  @Override
  protected void configureRow(RecalculatingFunction formula) {
    // Anything other than a selected linear button is saved as "circular", so a panel with neither
    // button chosen still stores "circular".
    formula.setStringProp("circular", linearButton.isSelected() ? "linear" : "circular");
  }
}
