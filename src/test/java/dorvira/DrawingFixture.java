package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** Opens a new figure from the program's menu and drives its canvas with mouse gestures. */
final class DrawingFixture {
    private DrawingFixture() {
    }

    /** Project › New Figure; returns the canvas panel of the figure window it opens. */
    static PlotPanel2 newFigure() throws Exception {
        MainWindow2 w = TestApp.start();
        List<PlotPanel2> before = TestApp.onEdt(() -> panels());
        JMenuItem item = TestApp.onEdt(() -> menuItem(w.getFrame().getJMenuBar(), "New Figure"));
        TestApp.click(item);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (PlotPanel2 p : TestApp.onEdt(() -> panels())) {
                if (!before.contains(p) && TestApp.onEdt(() -> p.getPlotCanvas().getWidth() > 200)) {
                    TestApp.onEdt(() -> null);
                    return p;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no figure window");
    }

    private static JMenuItem menuItem(JMenuBar bar, String text) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static List<PlotPanel2> panels() {
        List<PlotPanel2> list = new ArrayList<PlotPanel2>();
        for (Window w : Window.getWindows()) {
            collect(w, list);
        }
        return list;
    }

    private static void collect(Container c, List<PlotPanel2> list) {
        for (Component x : c.getComponents()) {
            if (x instanceof PlotPanel2 && x.isShowing()) {
                list.add((PlotPanel2) x);
            }
            if (x instanceof Container) {
                collect((Container) x, list);
            }
        }
    }

    /** Press at from, drag through the middle to to, release; each step is its own event. */
    static void drag(PlotPanel p, Point from, Point to, int dragModifiers) throws Exception {
        mouse(p, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK);
        Point mid = new Point((from.x + to.x) / 2, (from.y + to.y) / 2);
        mouse(p, MouseEvent.MOUSE_DRAGGED, mid, InputEvent.BUTTON1_DOWN_MASK | dragModifiers);
        mouse(p, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK | dragModifiers);
        mouse(p, MouseEvent.MOUSE_RELEASED, to, dragModifiers);
    }

    static void click(PlotPanel p, Point at) throws Exception {
        mouse(p, MouseEvent.MOUSE_PRESSED, at, InputEvent.BUTTON1_DOWN_MASK);
        mouse(p, MouseEvent.MOUSE_RELEASED, at, 0);
    }

    static void mouse(PlotPanel p, int id, Point at, int modifiers) throws Exception {
        TestApp.onEdt(() -> {
            p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), modifiers, at.x, at.y, 1, false,
                    MouseEvent.BUTTON1));
            return null;
        });
        // lets the canvas repaint, which rebuilds its drawing list, before the next event
        TestApp.onEdt(() -> null);
    }

    /** The drawings placed on the page whose properties have the given type (axis labels left out). */
    static List<PlotElement> drawingsOfType(PlotPanel p, String type) throws Exception {
        return TestApp.onEdt(() -> {
            List<PlotElement> list = new ArrayList<PlotElement>();
            for (Object o : p.getDrawings()) {
                if (type.equals(((PlotElement) o).getProps().getTypeName())) {
                    list.add((PlotElement) o);
                }
            }
            return list;
        });
    }

    /** Draws one shape with drawing tool toolMode (10 line, 11 arrow, 12 rectangle, 13 ellipse). */
    static void drawShape(PlotPanel p, int toolMode, Point from, Point to) throws Exception {
        TestApp.onEdt(() -> {
            p.setToolMode(toolMode);
            p.setEditMode(4);
            return null;
        });
        drag(p, from, to, 0);
        TestApp.onEdt(() -> {
            p.setEditMode(2);
            return null;
        });
    }
}
