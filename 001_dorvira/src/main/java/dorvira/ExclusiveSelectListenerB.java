package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Selecting Figure clears Fit Plot(s), since the import creates one or the other; the graph preview follows. */
class ExclusiveSelectListenerB implements ActionListener
{
  final ImportWizard wizard;

  ExclusiveSelectListenerB(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    if ( wizard.figureCheck.isSelected() )
      wizard.fitPlotCheck.setSelected( false );
    wizard.updateGraph();
  }
}
