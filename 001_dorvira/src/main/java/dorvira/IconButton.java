/*
 * A non-focusable, margin-free icon button sized to match the canvas scroll bars.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

class IconButton extends JButton
  {
    final PlotPanel2 canvas;
    public IconButton(final PlotPanel2 theCanvas,final Icon icon)
      {
        super(icon);
        canvas=theCanvas;
        setMargin(new Insets(0, 0, 0, 0));
        setFocusable(false);
      }
    /**
     * Width comes from the vertical scroll bar and height from the horizontal one; the minimum and
     * maximum sizes return this same value, so layouts can neither stretch nor shrink the button.
     */
    @Override
    public Dimension getPreferredSize()
      {
        return new Dimension(canvas.yScrollBar.getPreferredSize().width,
                             canvas.xScrollBar.getPreferredSize().height);
      }
    @Override
    public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }
    @Override
    public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }
  }
