/*
 * Detaches the calculator dialog's panel when the window is iconified and reattaches it when the
 * window is restored; other window events are ignored.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowStateAdapter extends WindowAdapter
  {
    final CalculatorDialog view;
    WindowStateAdapter(final CalculatorDialog theView)
      {
        view=theView;
      }
    @Override
    public void windowDeiconified(final WindowEvent e)
      {
        view.reattachPanel();
      }

    @Override
    public void windowIconified(final WindowEvent e)
      {
        view.detachPanel();
      }
  }
