/*
 * Closing the wizard window leaves without importing: the window-closing event calls
 * closeWithoutImport.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter
{
  final ImportWizard wizard;

  MainWindowCloseListener(ImportWizard wizard)
  {
    super();
    this.wizard = wizard;
  }

  public void windowClosing( WindowEvent event )
  {
    wizard.closeWithoutImport();
  }
}
