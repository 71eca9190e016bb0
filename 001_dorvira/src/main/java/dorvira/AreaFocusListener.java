/*
 * Moves keyboard focus into the given text area whenever the component this listener watches
 * becomes visible.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTextArea;

class AreaFocusListener extends ComponentAdapter {

  final JTextArea textArea;
  final MainWindow owner;

  AreaFocusListener(MainWindow owner, JTextArea textArea) {
    this.owner = owner;
    this.textArea = textArea;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    // requestFocusInWindow only succeeds when the area can take focus in the active window.
    textArea.requestFocusInWindow();
  }

};
