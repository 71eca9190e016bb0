package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextField;

class FieldFocusListener extends ComponentAdapter {

  final JTextField textField;
  final MainWindow owner;

  FieldFocusListener(MainWindow owner, JTextField textField) {
    this.owner = owner;
    this.textField = textField;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    // Puts keyboard focus in the field each time the watched component is shown, so typing goes
    // straight into it.
    textField.requestFocusInWindow();
  }

};
