/*
 * Turns a change event into an ActionEvent whose source is the column-names-row spinner and passes
 * it to the wizard's actionPerformed, unless updatingSpinner is set.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ForwardChangeListener implements ChangeListener
{
  final ImportWizard wizard;

  ForwardChangeListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void stateChanged( ChangeEvent event )
  {
    if ( !wizard.updatingSpinner )
      wizard.actionPerformed(new ActionEvent(wizard.columnNamesRowSpinner, 0, ""));
  }
}
