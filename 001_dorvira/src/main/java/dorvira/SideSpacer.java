package dorvira;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Empty corner at the end of the horizontal scroll bar row, as wide as the vertical scroll bar
 * column, so the horizontal bar stops where the vertical one begins.
 */
class SideSpacer extends JComponent
  {
    final PlotPanel2 canvas;
    SideSpacer(final PlotPanel2 theCanvas)
      {
        canvas=theCanvas;
      }
    @Override
    public Dimension getPreferredSize()
      {
        return new Dimension(canvas.yScrollBar.getPreferredSize().width,
                             canvas.xScrollBar.getPreferredSize().height);
      }
  }
