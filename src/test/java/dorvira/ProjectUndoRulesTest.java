/*
 * Checks UndoManager's rules on tables and axes made through the program's own commands. A
 * compound command or a task counts as one state, undo and redo add none, and a new edit drops
 * redo. Undo stops at the point setState marks, remove drops only the last command, and scale
 * changes merge until commit. Each call that touches the window runs on the event thread through
 * edt.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The rules undo and redo rest on: one step per command, order, redo cleared, merging, floor, tasks. */
public class ProjectUndoRulesTest {

  private static <T> T edt(Callable<T> c) throws Exception {
    return TestApp.onEdt(c);
  }

  /** A new table in the window's project, through the program's own New Table. */
  private static Table newTable(MainWindow2 w) throws Exception {
    return edt(() -> {
      w.getOptions().newTable();
      Project p = w.getDocument();
      // New Table's table is column 0 of the project's last folder.
      return p.getPlot(p.getPlots().size() - 1).getColumn(0);
    });
  }

  private static double cell(Table t) {
    return t.getValue(0, 0);
  }

  @Test
  public void compoundIsOneStepUndoneInReverseAndNewEditClearsRedo() throws Exception {
    MainWindow2 w = TestApp.start();
    UndoManager h = w.getListeners();
    Table t = newTable(w);
    double original = cell(t);
    int count = h.getStateCount();
    edt(() -> {
      CompoundCommand c = new CompoundCommand("Two Edits");
      // Both edits write cell (0, 0), so undoing the compound must run them in reverse to reach
      // the original value.
      c.add(new EditTableCell(t, 0, 0, 5));
      c.add(new EditTableCell(t, 0, 0, 7));
      c.execute();
      return null;
    });
    assertEquals(7, cell(t), 0);
    assertEquals(count + 1, h.getStateCount());
    assertEquals("Two Edits", h.getUndoCommand().getDescription());

    edt(() -> {
      h.undo();
      return null;
    });
    assertEquals(original, cell(t), 0);
    assertTrue(h.canRedo());
    edt(() -> {
      h.redo();
      h.undo();
      // After redo and undo the compound is undone again, so this edit replaces it: the state
      // count stays at count + 1 and redo is gone.
      new EditTableCell(t, 0, 0, 9).execute();
      return null;
    });
    // Undo and redo recorded nothing; the new edit dropped the undone compound.
    assertEquals(9, cell(t), 0);
    assertFalse(h.canRedo());
    assertEquals(count + 1, h.getStateCount());
  }

  @Test
  public void floorTaskRemoveAndSavedMark() throws Exception {
    MainWindow2 w = TestApp.start();
    UndoManager h = w.getListeners();
    Table t = newTable(w);
    double second = t.getValue(0, 1);
    edt(() -> {
      // After these two calls the current point counts as saved and nothing below it can be
      // undone.
      h.refreshView();
      h.setState(h.getCurrentIndex());
      return null;
    });
    assertTrue(h.isSaved());
    assertFalse(h.canUndo());

    // A task gathers its commands into one step, above the floor.
    edt(() -> {
      // Between beginTask and endTask the manager reports quiet, and endTask files both edits as
      // one state named Batch.
      h.beginTask("Batch");
      new EditTableCell(t, 0, 0, 1).execute();
      new EditTableCell(t, 0, 1, 2).execute();
      assertTrue(h.isQuiet());
      h.endTask();
      return null;
    });
    assertFalse(h.isQuiet());
    assertEquals("Batch", h.getCurrent().getDescription());
    assertFalse(h.isSaved());
    edt(() -> {
      // Undo of Batch restores cell (0, 1) and returns to the saved floor; the second undo finds
      // nothing below it and changes nothing.
      h.undo();
      return null;
    });
    assertEquals(second, t.getValue(0, 1), 0);
    assertTrue(h.isSaved());
    edt(() -> {
      h.undo();
      return null;
    });
    assertTrue(h.isSaved());

    // At the floor, remove of the current command leaves the history and its redo as they are.
    int steps = h.getStateCount();
    edt(() -> {
      h.remove(h.getCurrent());
      return null;
    });
    assertEquals(steps, h.getStateCount());
    assertEquals("Batch", h.getRedoCommand().getDescription());

    // remove undoes and drops only the last command.
    EditTableCell edit = edt(() -> {
      EditTableCell e = new EditTableCell(t, 0, 0, 3);
      e.execute();
      return e;
    });
    int count = h.getStateCount();
    edt(() -> {
      // A command that was never executed is not in the history, so remove leaves the state count
      // alone.
      h.remove(new EditTableCell(t, 0, 0, 4));
      return null;
    });
    assertEquals(count, h.getStateCount());
    edt(() -> {
      // edit is the last command, so remove undoes it and the count drops by one.
      h.remove(edit);
      h.setState(0);
      return null;
    });
    assertEquals(count - 1, h.getStateCount());
    assertTrue(h.canUndo());
  }

  @Test
  public void scaleChangesMergeUntilTheHistoryCommits() throws Exception {
    MainWindow2 w = TestApp.start();
    UndoManager h = w.getListeners();
    Axes axes = edt(() -> {
      w.getOptions().newFigure();
      Project p = w.getDocument();
      return (Axes) p.getFit(p.getFits().size() - 1).getAxes().get(0);
    });
    double before = axes.getSettings().getDouble("x_max");
    int count = h.getStateCount();
    edt(() -> {
      // Two changes with no commit between them become one state holding the last range.
      ScaleChangeAction.changeScale(w, axes, 0, 0, 10, 10);
      ScaleChangeAction.changeScale(w, axes, 0, 0, 20, 20);
      return null;
    });
    assertEquals(count + 1, h.getStateCount());
    assertEquals(20, axes.getSettings().getDouble("x_max"), 0);
    edt(() -> {
      // commit closes the merging, so the next change becomes a state of its own, and two undos
      // reach the starting x_max.
      h.commit();
      ScaleChangeAction.changeScale(w, axes, 0, 0, 30, 30);
      return null;
    });
    assertEquals(count + 2, h.getStateCount());
    edt(() -> {
      h.undo();
      h.undo();
      return null;
    });
    assertEquals(before, axes.getSettings().getDouble("x_max"), 0);
  }
}
