/*
 * Swing action that redoes the next edit held by the given UndoManager. It checks canRedo first,
 * so pressing it with nothing to redo does nothing instead of letting redo throw.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

class RedoAction extends AbstractAction {
  final UndoRedoTextField owner ;
  final UndoManager undoManager;

  RedoAction(UndoRedoTextField owner, String string, UndoManager undoManager) {
    super(string) ;
    this.owner = owner ;
    this.undoManager = undoManager ;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (undoManager.canRedo()) {
      undoManager.redo() ;
    }
  }
}
