/*
 * Swing action for a progress dialog button: it disables the button, marks the owning dialog
 * cancelled, forwards the event to the wrapped listener, and then makes the dialog hide on close.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.WindowConstants;

class ButtonAction extends AbstractAction {
  final JButton button;
  final ActionListener listener;
  final ProgressDialog owner;

  ButtonAction(ProgressDialog owner, String text, JButton button, ActionListener listener) {
    super(text) ;
    this.owner = owner;
    this.button = button;
    this.listener = listener;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    button.setEnabled(false);
    owner.cancelled = true;
    listener.actionPerformed(e) ;
    owner.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE) ;
  }
}
