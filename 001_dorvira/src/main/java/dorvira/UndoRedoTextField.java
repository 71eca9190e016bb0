/*
 * Text field with undo and redo. An UndoManager records document edits, and the menu shortcut with
 * Z, Y or Shift+Z is bound through the input and action maps to undo or redo actions.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class UndoRedoTextField extends JTextField {

  public UndoRedoTextField() {
    initUndoRedo() ;
  }

  private void initUndoRedo() {
    UndoManager undoManager = new UndoManager() ;
    getDocument().addUndoableEditListener(undoManager) ;
    // Bindings in the WHEN_FOCUSED map fire only while this field itself holds focus.
    InputMap inMap = getInputMap(WHEN_FOCUSED) ;
    ActionMap acMap = getActionMap() ;
    // The platform's menu shortcut modifier, such as Ctrl or Command.
    final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ;

    final Action undoAction = new UndoAction(this, "Undo", undoManager) ;
    final Action redoAction = new RedoAction(this, "Redo", undoManager) ;

    bindAction(inMap, acMap, KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), undoAction) ;
    bindAction(inMap, acMap, KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), redoAction) ;
    bindAction(inMap, acMap, KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask|KeyEvent.SHIFT_DOWN_MASK), redoAction) ;
  }

  private static void bindAction(InputMap inMap, ActionMap acMap, KeyStroke keyStroke, Action action) {
    // The action's name is the key linking the keystroke to the action, so two actions sharing one
    // name would overwrite each other.
    inMap.put(keyStroke, action.getValue(Action.NAME)) ;
    acMap.put(action.getValue(Action.NAME), action) ;
  }
}
