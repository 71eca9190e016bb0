/*
 * Swing action with the given label; performing it runs the wizard's importAndClose.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportAction extends AbstractAction
{
  final ImportWizard wizard;

  ExportAction(ImportWizard wizard, String s) {
    super(s);
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    wizard.importAndClose();
  }
}
