/*
 * Reloads the selected file, then refreshes the data table and graph, in that order. It switches
 * the wizard cursor during this work and restores the default cursor afterward.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadDataListener implements ActionListener
{
  final ImportWizard wizard;

  ReloadDataListener(ImportWizard wizard) {
      this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
      wizard.setCursor( Cursor.getPredefinedCursor( 3 ) ); 
      wizard.loadSelectedFile();
      wizard.updateDataTable();
      wizard.updateGraph();
      wizard.setCursor( Cursor.getDefaultCursor() );
  }
}
