/*
 * Moves the wizard to the next tab unless the last tab is already selected. It then updates the
 * tab navigation buttons in either case.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextTabListener implements ActionListener
{
  final ImportWizard wizard;

  NextTabListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    if ( wizard.tabs.getSelectedIndex() < wizard.tabs.getTabCount() - 1 ) {
      wizard.tabs.setSelectedIndex( wizard.tabs.getSelectedIndex() + 1 );
    }
    wizard.updateTabButtons();
  }
}
