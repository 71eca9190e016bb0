package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;

import org.junit.Test;

/** Rules of the plot model: adding and deleting project objects, axes pairing, colors, intervals. */
public class PlotModelRulesTest {

    @Test
    public void addFigureActionAddsDeletesAndUndoes() throws Exception {
        MainWindow2 w = TestApp.start();
        TestApp.onEdt(() -> {
            Project p = w.getDocument();
            Figure f = new Figure();
            new AddFigureAction(w, f).execute();
            assertTrue(p.getFits().contains(f));
            assertSame(p, f.getProject());
            // Run on an object already in place, the action takes it out (deleting).
            new AddFigureAction(w, f).execute();
            assertFalse(p.getFits().contains(f));
            w.getListeners().undo();
            assertTrue(p.getFits().contains(f));
            // A table goes into a folder, at the given index.
            Folder folder = new Folder("F");
            new AddFigureAction(w, folder).execute();
            Table t1 = new Table();
            Table t2 = new Table();
            new AddFigureAction(w, folder, t1).execute();
            new AddFigureAction(w, folder, t2, 0).execute();
            assertSame(t2, folder.getColumn(0));
            assertSame(folder, t1.getParent());
            return null;
        });
    }

    @Test
    public void axesTakeTheirAxesDrawingAndDropRepeats() throws Exception {
        TestApp.start();
        TestApp.onEdt(() -> {
            Figure f = new Figure();
            f.addAxes();
            assertEquals(2, f.getAxesCount());
            // As after reading a file: no page objects, then one "axes" drawing repeated and one
            // out of range.
            f.finishLoading();
            Decoration a0 = Decoration.createAxes(0);
            f.add2(a0);
            f.add2(Decoration.createAxes(0));
            f.add2(Decoration.createAxes(5));
            f.refreshAfterLoad();
            assertSame(a0, f.getAxis(0).getElement());
            // The repeat and the stray are dropped; axes 1 got a fresh drawing in front.
            assertEquals(2, f.size2());
            assertEquals(1, f.getAxis(1).getElement().getInt("axes_number"));
            assertSame(f.getAxis(1).getElement(), f.get2(0));
            return null;
        });
    }

    @Test
    public void newCurvesTakeUnusedColors() throws Exception {
        TestApp.start();
        TestApp.onEdt(() -> {
            Figure f = new Figure();
            FunctionModel fn = new LineFit();
            Curve c = new Curve(fn);
            c.setColor(CurveSet.colors[0]);
            f.addItem(0, c);
            CurveSet set = f.getAxesItems(0);
            assertEquals(CurveSet.colors[1], set.nextColor());
            assertEquals(CurveSet.colors[2], set.nextColor());
            // A duplicate of the curve on the same axes counts as already there.
            assertTrue(f.containsEquivalent(0, new Curve(fn)));
            assertEquals(-1, f.removeItem(0, new Curve(new LineFit())));
            assertEquals(0, f.removeItem(0, c));
            return null;
        });
        CurveSet all = new CurveSet();
        ArrayList<Color> seen = new ArrayList<Color>();
        for (int i = 0; i < CurveSet.colors.length; i++) {
            Color c = all.nextColor();
            assertFalse(seen.contains(c));
            seen.add(c);
        }
        // With the palette used up, colors repeat in order.
        assertEquals(CurveSet.colors[0], all.nextColor());
    }

    @Test
    public void intervalListsNotifyAndCopy() {
        CurveList list = new CurveList(null, 1, 3);
        list.addInterval(new Interval(5, 4));
        assertTrue(list.contains(3));
        assertTrue(list.contains(4.5));
        assertFalse(list.contains(3.5));
        assertEquals(1, list.getMin(), 0);
        assertEquals(5, list.getMax(), 0);
        int[] changes = {0};
        list.addListener(() -> changes[0]++);
        list.getIntervals().get(0).setHigh(3.6);
        assertEquals(1, changes[0]);
        CurveList copy = list.copy();
        copy.getIntervals().get(0).setHigh(10);
        assertEquals(3.6, list.getIntervals().get(0).getMax(), 0);
        assertEquals(1, changes[0]);
        list.copyFrom(copy);
        assertEquals(10, list.getIntervals().get(0).getMax(), 0);
        assertFalse(copy.getIntervals().get(0) == list.getIntervals().get(0));
        assertEquals(2, changes[0]);
    }
}
