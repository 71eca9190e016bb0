/*
 * Labeled Swing action that reloads the selected file, then refreshes the data table and graph. It
 * switches the cursor during this work and restores the default cursor afterward.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction
{
  final ImportWizard wizard;

  ReloadAction(ImportWizard wizard, String s) {
    super(s);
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
