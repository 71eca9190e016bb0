/*
 * Forwards each action event to the owner's refresh method.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener3 implements ActionListener {

  final MainWindow owner;

  RefreshActionListener3(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.refresh();
  }
}
