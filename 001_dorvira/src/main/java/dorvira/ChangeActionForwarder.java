package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Forwards a change of the header lines spinner to the wizard as an action from the spinner. */
class ChangeActionForwarder implements ChangeListener
{
  final ImportWizard wizard;

  ChangeActionForwarder(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void stateChanged( ChangeEvent event )
  {
    wizard.actionPerformed( new ActionEvent( wizard.excludeHeaderSpinner, 0, "" ) );
  }
}
