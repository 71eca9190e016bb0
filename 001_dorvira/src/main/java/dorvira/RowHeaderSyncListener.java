package dorvira;

import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Keeps the text preview scrolled to the same line as its line numbers when those are scrolled. */
class RowHeaderSyncListener implements ChangeListener
{
  final ImportWizard wizard;

  RowHeaderSyncListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void stateChanged( ChangeEvent event )
  {
    JViewport view = wizard.previewScroll.getViewport();
    int y = wizard.previewScroll.getRowHeader().getViewPosition().y;
    if ( view.getViewPosition().y != y )
      view.setViewPosition( new Point( view.getViewPosition().x, y ) );
  }
}
