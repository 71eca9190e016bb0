/*
 * Moves the wizard to the previous tab unless the first tab is selected. It then updates the tab
 * navigation buttons in either case.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousTabListener implements ActionListener
{
  final ImportWizard wizard;

  PreviousTabListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    if ( wizard.tabs.getSelectedIndex() > 0 ) {
      wizard.tabs.setSelectedIndex( wizard.tabs.getSelectedIndex() - 1 );
    }
    wizard.updateTabButtons();
  }
}
