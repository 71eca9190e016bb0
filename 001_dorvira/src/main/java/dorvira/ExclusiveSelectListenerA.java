package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Selecting Fit Plot(s) clears Figure, since the import creates one or the other; the graph preview follows. */
class ExclusiveSelectListenerA implements ActionListener
{
  final ImportWizard wizard;

  ExclusiveSelectListenerA(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    if ( wizard.fitPlotCheck.isSelected() )
      wizard.figureCheck.setSelected( false );
    wizard.updateGraph();
  }
}
