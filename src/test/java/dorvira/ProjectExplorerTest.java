/*
 * Drives the running main window as a user would. Menu items are clicked after their menu is
 * opened, tree changes are checked through the rows the explorer's tree shows, and waits poll on
 * the event thread until a condition holds. The tests create folders, tables, plots and figures,
 * rename with undo, move a table, collapse and expand, delete with confirmation, keep a collapsed
 * folder across save and open, and check the right-click menu.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Jobs 9 and 12: new items appear in the explorer and open; rename, move, delete, expand/collapse. */
public class ProjectExplorerTest {

  /** Opens the main window's menu (its listeners update the items) and clicks the item whose text starts with item. */
  static void run(MainWindow2 w, String menu, String item) throws Exception {
    TestApp.onEdt(() -> {
      JMenuBar bar = w.getFrame().getJMenuBar();
      // Every menu whose text equals menu is searched in bar order; the first item whose text
      // starts with item is clicked and ends the search, and if none matches an AssertionError
      // names the missing item.
      for (int i = 0; i < bar.getMenuCount(); i++) {
        JMenu m = bar.getMenu(i);
        if (m == null || !m.getText().equals(menu)) {
          continue;
        }
        m.setSelected(true);
        m.setSelected(false);
        for (int j = 0; j < m.getItemCount(); j++) {
          JMenuItem mi = m.getItem(j);
          if (mi != null && mi.getText().startsWith(item)) {
            // doClick(0) clicks without the visual press delay.
            mi.doClick(0);
            return null;
          }
        }
      }
      throw new AssertionError("no menu item " + menu + " > " + item);
    });
  }

  /** Whether the explorer's tree shows a row for the node at the end of path (it follows the model's events). */
  static boolean shown(ExplorerPanel ex, Object... path) throws Exception {
    // getRowForPath gives -1 when a node on the path is absent or under a collapsed parent, so a
    // hidden node counts as not shown.
    return TestApp.onEdt(() -> ex.getTree().getRowForPath(new TreePath(path)) >= 0);
  }

  @Test
  public void newFolderTableAndFigureAppearInExplorerAndOpen() throws Exception {
    MainWindow2 w = TestApp.start();
    Project p = w.getDocument();
    ExplorerPanel ex = w.getOptions();

    run(w, "Project", "New Folder");
    // New Folder appends, so the last entry of getPlots is the new folder.
    Folder folder = TestApp.onEdt(() -> p.getPlot(p.getPlots().size() - 1));
    assertTrue(shown(ex, p, folder));
    // cancelEditing ends any name edit left open on the new folder and does nothing if none is
    // active.
    TestApp.onEdt(() -> ex.getTree().cancelEditing());

    run(w, "Project", "New Table");
    Folder tableFolder = TestApp.onEdt(() -> p.getPlot(p.getPlots().size() - 1));
    // New Table makes a folder of its own, with the table at index 0.
    Table table = tableFolder.getColumn(0);
    assertTrue(shown(ex, p, tableFolder));
    assertTrue(shown(ex, p, tableFolder, table));
    // A frame for the table means New Table also opened it.
    assertNotNull(TestApp.onEdt(() -> ex.findFrameFor(table)));

    // New Plot draws the selected columns of the active table as a fit plot in the table's folder.
    TestApp.onEdt(() -> {
      ((DataTablePanel) ex.findFrameFor(table)).grid.setColumnSelectionInterval(0, 1);
      return null;
    });
    run(w, "Project", "New Plot");
    // New Plot put the plot at index 0 of the table's own folder.
    FitPlot plot = TestApp.onEdt(() -> tableFolder.getItem(0));
    assertTrue(shown(ex, p, tableFolder, plot));
    assertNotNull(TestApp.onEdt(() -> ex.findFrameFor(plot)));

    run(w, "Project", "New Figure");
    // Figures are kept in getFits, and the new one is last.
    Figure figure = TestApp.onEdt(() -> p.getFit(p.getFits().size() - 1));
    assertTrue(shown(ex, p, figure));
    assertNotNull(TestApp.onEdt(() -> ex.findFrameFor(figure)));
  }

  @Test
  public void renameMoveDeleteAndCollapseInExplorer() throws Exception {
    MainWindow2 w = TestApp.start();
    Project p = w.getDocument();
    ExplorerPanel ex = w.getOptions();
    // createFolder returns the new folder directly; New Table's folder is found as the last entry.
    Folder target = TestApp.onEdt(() -> ex.createFolder());
    TestApp.onEdt(() -> {
      ex.newTable();
      return null;
    });
    Folder source = TestApp.onEdt(() -> p.getPlot(p.getPlots().size() - 1));
    Table table = source.getColumn(0);
    TreeModel model = ex.getTree().getModel();
    TreePath path = new TreePath(new Object[] {p, source, table});

    // Rename through the tree's editor: one undoable step.
    TestApp.onEdt(() -> {
      // The padded name goes through the tree model as an edit would; it is stored trimmed, and a
      // single undo brings back the default name.
      model.valueForPathChanged(path, "  Spectra  ");
      return null;
    });
    assertEquals("Spectra", table.getName());
    TestApp.onEdt(() -> {
      w.getListeners().undo();
      return null;
    });
    assertEquals("Table 1", table.getName());

    // Move to Folder: the chooser lists the folders; the target is picked and Move pressed.
    TestApp.onEdt(() -> {
      ex.getTree().setSelectionPath(path);
      return null;
    });
    TestApp.click(ex.moveItem);
    JDialog chooser = TestApp.waitForWindow(JDialog.class, "Moving Tables");
    JList list = TestApp.find(chooser, JList.class, null);
    TestApp.onEdt(() -> {
      // The chooser rows follow the project's folder order, so the target's index in getPlots
      // selects it.
      list.setSelectedIndex(p.getPlots().indexOf(target));
      return null;
    });
    TestApp.click(TestApp.find(chooser, JButton.class, "Move"));
    // The move is polled for, up to 20 seconds, instead of checked at once.
    waitUntil(() -> target.getColumns().contains(table));
    assertFalse(source.getColumns().contains(table));
    assertTrue(shown(ex, p, target, table));

    // Collapse All / Expand All of the explorer's menu.
    TestApp.onEdt(() -> {
      ex.collapseAllItem.doClick(0);
      return null;
    });
    assertTrue(TestApp.onEdt(() -> ex.treeHasFolder(target)));
    TestApp.onEdt(() -> {
      ex.expandAllItem.doClick(0);
      return null;
    });
    assertFalse(TestApp.onEdt(() -> ex.treeHasFolder(target)));

    // Delete the selected folder; a confirmation, if asked, is accepted.
    TestApp.onEdt(() -> {
      ex.getTree().setSelectionPath(new TreePath(new Object[] {p, target}));
      return null;
    });
    TestApp.click(ex.deleteItem);
    // confirmDelete always answers false, so this wait ends only when the folder has left the
    // project; meanwhile each poll clicks Confirm Deleting if that dialog is showing.
    waitUntil(() -> !p.getPlots().contains(target) || confirmDelete());
    waitUntil(() -> !p.getPlots().contains(target));
    assertFalse(shown(ex, p, target));
    // Deleting the folder also closed the frame of the table inside it.
    assertNull(TestApp.onEdt(() -> ex.findFrameFor(table)));
  }

  @Test
  public void collapsedFolderIsCollapsedAgainAfterSaveAndOpen() throws Exception {
    MainWindow2 w = TestApp.start();
    Project p = w.getDocument();
    ExplorerPanel ex = w.getOptions();
    java.io.File file = new java.io.File(TestApp.home(), "collapsed.mppz");
    TestApp.onEdt(() -> {
      p.reset();
      ex.newTable();
      ex.newTable();
      // Of the two new folders only the first is collapsed before saving, and reset empties the
      // project before the file is opened again.
      ex.getTree().collapsePath(new TreePath(new Object[] {p, p.getPlot(0)}));
      p.setFile(file);
      assertTrue(w.saveProject());
      p.reset();
      w.openProjectFile(file);
    });
    try {
      assertTrue(TestApp.onEdt(() -> ex.treeHasFolder(p.getPlot(0))));
      assertFalse(TestApp.onEdt(() -> ex.treeHasFolder(p.getPlot(1))));
    } finally {
      // The project is reset whether or not the checks pass.
      TestApp.onEdt(() -> p.reset());
    }
  }

  @Test
  public void rightClickOnUnselectedTableShowsSingleItemMenu() throws Exception {
    MainWindow2 w = TestApp.start();
    Project p = w.getDocument();
    ExplorerPanel ex = w.getOptions();
    Folder folder = TestApp.onEdt(() -> {
      ex.newTable();
      return p.getPlot(p.getPlots().size() - 1);
    });
    TreePath path = new TreePath(new Object[] {p, folder, folder.getColumn(0)});
    assertTrue(TestApp.onEdt(() -> {
      ex.getTree().clearSelection();
      Rectangle r = ex.getTree().getPathBounds(path);
      // A right-button press with popupTrigger true, 2 pixels inside the row of the unselected
      // table.
      ex.getTree().dispatchEvent(new MouseEvent(ex.getTree(), MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1,
          true, MouseEvent.BUTTON3));
      ex.popupMenu.setVisible(false);
      // The menu is hidden first; the check is only whether it held openItem.
      return Arrays.asList(ex.popupMenu.getComponents()).contains(ex.openItem);
    }));
  }

  /**
   * Looks for a showing DeleteDialog among all windows and clicks its Confirm Deleting button; the
   * false result means it never ends a wait on its own.
   */
  static boolean confirmDelete() throws Exception {
    JDialog d = TestApp.onEdt(() -> {
      for (java.awt.Window win : java.awt.Window.getWindows()) {
        if (win instanceof DeleteDialog && win.isShowing()) {
          return (JDialog) win;
        }
      }
      return null;
    });
    if (d != null) {
      TestApp.click(TestApp.find(d, JButton.class, "Confirm Deleting"));
    }
    return false;
  }

  interface Check {
    boolean ok() throws Exception;
  }

  static void waitUntil(Check check) throws Exception {
    // Polls every 50 ms, running check on the event thread, and fails after 20 seconds.
    long end = System.currentTimeMillis() + 20000;
    while (!TestApp.onEdt(() -> check.ok())) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(50);
    }
  }
}
