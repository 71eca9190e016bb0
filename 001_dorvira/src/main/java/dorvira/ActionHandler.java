/*
 * Sends every action event it receives to the panel's commitTextEdit, whatever its source or
 * command string.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener
  {
    final PlotPanel panel;
    ActionHandler(final PlotPanel thePanel)
      {
        panel=thePanel;
      }

    @Override
    public void actionPerformed(final ActionEvent e)
      {
        panel.commitTextEdit();
      }
  }
