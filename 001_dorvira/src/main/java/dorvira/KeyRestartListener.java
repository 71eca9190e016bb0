/*
 * Restarts the given Swing timer on each key release, so a pending firing is pushed back with
 * every keystroke.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

class KeyRestartListener extends KeyAdapter
{
  final Timer timer;
  final ImportWizard wizard;

  KeyRestartListener(ImportWizard wizard, Timer timer)
  {
    super();
    this.wizard = wizard;
    this.timer = timer;
  }

  public void keyReleased( KeyEvent event ) {
    timer.restart();
  }
}
