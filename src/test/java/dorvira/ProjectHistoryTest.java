/*
 * Creates a table through the menus, undoes and redoes it from the Edit menu, then opens History
 * and jumps back one step by clicking its list. The dialog's rows are compared with the
 * UndoManager's states, and the redo at the end puts the table back.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JList;

import org.junit.Test;

/** Job 16: Edit > Undo and Redo, and the History dialog that lists the edits and jumps back. */
public class ProjectHistoryTest {

  @Test
  public void undoRedoAndHistoryListTheEdits() throws Exception {
    MainWindow2 w = TestApp.start();
    Project p = w.getDocument();
    ExplorerPanel ex = w.getOptions();
    UndoManager history = w.getListeners();

    ProjectExplorerTest.run(w, "Project", "New Table");
    Folder folder = TestApp.onEdt(() -> p.getPlot(p.getPlots().size() - 1));
    // done is the index of the New Table command, and its description is what the History row at
    // that index must show.
    int done = history.getCurrentIndex();
    String description = history.getCurrent().getDescription();

    ProjectExplorerTest.run(w, "Edit", "Undo");
    assertFalse(p.getPlots().contains(folder));
    assertFalse(ProjectExplorerTest.shown(ex, p, folder));
    ProjectExplorerTest.run(w, "Edit", "Redo");
    assertTrue(p.getPlots().contains(folder));
    assertTrue(ProjectExplorerTest.shown(ex, p, folder));

    ProjectExplorerTest.run(w, "Edit", "History");
    HistoryDialog dialog = TestApp.waitForWindow(HistoryDialog.class, "History");
    JList list = TestApp.find(dialog, JList.class, null);
    // The list shows one row more than there are states.
    assertEquals(history.getStateCount() + 1, (int) TestApp.onEdt(() -> list.getModel().getSize()));
    assertEquals(description, TestApp.onEdt(() -> list.getModel().getElementAt(done)));
    assertEquals(done, (int) TestApp.onEdt(() -> list.getSelectedIndex()));

    // A click on the row before jumps back over the new table.
    TestApp.onEdt(() -> {
      Rectangle r = list.getCellBounds(done - 1, done - 1);
      // mousePressed is called on each of the list's listeners directly, at a point 2 pixels
      // inside the row before done.
      for (java.awt.event.MouseListener l : list.getMouseListeners()) {
        l.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false));
      }
      return null;
    });
    assertEquals(done - 1, history.getCurrentIndex());
    assertFalse(p.getPlots().contains(folder));
    assertEquals(done - 1, (int) TestApp.onEdt(() -> list.getSelectedIndex()));
    TestApp.onEdt(() -> {
      dialog.dispose();
      // Redo after closing the dialog brings the new table back.
      history.redo();
      return null;
    });
  }
}
