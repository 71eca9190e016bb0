/*
 * Updates the wizard's tab navigation buttons on every change event it receives.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabStateListener implements ChangeListener
{
  final ImportWizard wizard;

  TabStateListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void stateChanged( ChangeEvent event ) {
      wizard.updateTabButtons();
  }
}
