/*
 * Reconfigures the wizard's importer from its text reader, then updates option states and
 * refreshes the graph columns, in that order.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAfterSelectionListener implements ActionListener
{
  final ImportWizard wizard;

  RefreshAfterSelectionListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    // Only an event from the column-names checkbox discards the preset column names; a null event
    // skips this step.
    if ( event != null && wizard.columnNamesCheck.equals( event.getSource() ) )
      wizard.presetColumnNames = null;
    wizard.configureImporter(wizard.textReader, wizard.importer);
    wizard.updateOptionStates();
    wizard.graphColumns.refreshColumns();
  }
}
