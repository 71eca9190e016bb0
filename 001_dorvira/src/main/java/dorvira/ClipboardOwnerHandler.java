/*
 * Serves as the panel's clipboard owner; losing ownership to another clipboard user triggers no
 * action at all.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardOwnerHandler implements ClipboardOwner
  {
    final PlotPanel panel;
    ClipboardOwnerHandler(final PlotPanel thePanel)
      {
        panel=thePanel;
      }

    @Override
    public void lostOwnership(final Clipboard clipboard,final Transferable contents)
      {
      }
  }
