/*
 * Swing action that undoes the last edit of the given UndoManager. It checks canUndo first, so
 * pressing it with nothing to undo does nothing instead of letting undo throw.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

class UndoAction extends AbstractAction {
  final UndoRedoTextField owner ;
  final UndoManager undoManager ;

  UndoAction(UndoRedoTextField owner, String string, UndoManager undoManager) {
    super(string) ;
    this.owner = owner ;
    this.undoManager = undoManager ;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (undoManager.canUndo()) {
      undoManager.undo() ;
    }
  }
}
