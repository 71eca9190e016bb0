/*
 * Reacts to a pick in the wizard's encoding combo. It sets the wizard charset, then reloads the
 * selected file and refreshes the data table and graph, in that order.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

class CharsetSelectionListener implements ActionListener
{
  final ImportWizard wizard;

  CharsetSelectionListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    // Does nothing while the wizard's updatingSpinner flag is set, so changes made from code cause
    // no reload.
    if ( !wizard.updatingSpinner ) {
      String encoding = wizard.encodingCombo.getSelectedItem().toString();
      if ( ImportWizard.SYSTEM_DEFAULT_LABEL.equals( encoding ) ) {
        wizard.charset = Charset.defaultCharset();
      } else {
        wizard.charset = Charset.forName( encoding );
      }
      wizard.loadSelectedFile();
      wizard.updateDataTable();
      wizard.updateGraph();
    }
  }
}
