/*
 * Undoable command that inserts graph items into one axes of a figure or removes them from it,
 * depending on append. The create factories put new items at the end of the axes' current curves
 * unless insertAt is given. When appending to axes that have no axis items, with updateFigure set,
 * they wrap the command in a compound one that also sets axis titles and scale bounds derived from
 * the items. apply and undo both mark the figure's open panel, if any, as updating while items
 * move.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public class ChangeFigureComponents extends Command2 {

  private Figure figure;
  private int index;
  private List components;
  private boolean append;
  private int insertAt;
  private int[] oldIndices;

  private ChangeFigureComponents(Figure figure, int figAxesIndex, List components, int insertAt, boolean append) {
    super(figure);
    this.figure = figure;
    index = figAxesIndex;
    this.components = components;
    this.insertAt = insertAt;
    this.append = append;
  }

  public static Command2 create(Figure figure, int index, GraphItem component, boolean append, boolean updateFigure) {
    return create(figure, index, toList(component), append, updateFigure);
  }

  public static Command2 create(Figure figure, int index, List components, boolean append, boolean updateFigure) {
    return create(figure, index, components, figure.getCurves(index).size(), append, updateFigure);
  }

  public static Command2 create(Figure figure, int index, List components, int insertAt, boolean append, boolean updateFigure) {
    ChangeFigureComponents cc = new ChangeFigureComponents(figure, index, components, insertAt, append);
    // set default figure titles ...
    if (append && updateFigure && ((Axes) figure.getAxesList().get(index)).getAxisItems().isEmpty()) {
      CompoundCommand cml = new CompoundCommand("Changing Figure Components");
      cml.add(cc);
      String title = Figure.leftTitleOf(components);
      // An empty title from leftTitleOf skips both the left and the right title setters; the
      // bottom and top titles follow the same rule below.
      if (title.length() > 0) {
        cml.add(new AttributeSetter(figure.getAxesProperties(index), "l_title_text", title));
        cml.add(new AttributeSetter(figure.getAxesProperties(index), "r_title_text", title));
      }
      if ((title = Figure.titleOf(components)).length() > 0) {
        cml.add(new AttributeSetter(figure.getAxesProperties(index), "b_title_text", title));
        cml.add(new AttributeSetter(figure.getAxesProperties(index), "t_title_text", title));
      }
      double[] bnds = figure.computeBounds(index, components);
      // computeBounds may return null, in which case no scale change is added; otherwise its four
      // values are passed in order.
      if (bnds != null) cml.add(new ScaleChangeAction(figure.getAxes(index), bnds[0], bnds[1], bnds[2], bnds[3]));
      return cml;
    }
    return cc;
  }

  private static List toList(GraphItem item) {
    ArrayList list = new ArrayList(1);
    list.add(item);
    return list;
  }

  @Override
  protected void apply() {
    AppContext ctx = figure.getProject().getPlotWindow();
    CurvePanel view = ctx.getOptions().findFrameFor(figure);
    if (view != null && view instanceof FigurePanel) ((FigurePanel) view).setUpdating(true);
    if (append) {
      // Items fill consecutive positions from insertAt in list order. For example, insertAt 4 with
      // three items uses positions 4, 5 and 6.
      for (int i = insertAt, k = 0, n = components.size(); k < n; k++) {
        figure.insertItem(index, i++, (GraphItem) components.get(k));
      }
    }
    else {
      // Removal runs from the last item back. Each item's windows are closed first, and the former
      // position returned by removeItem is recorded so undo can reinsert the item there.
      oldIndices = new int[components.size()];
      for (int i = components.size() - 1; i >= 0; i--) {
        ctx.getOptions().closeObjectWindows(components.get(i));
        oldIndices[i] = figure.removeItem(index, (GraphItem) components.get(i));
      }
    }
    if (view != null && view instanceof FigurePanel) ((FigurePanel) view).setUpdating(false);
  }

  @Override
  protected void undo() {
    AppContext ctx = figure.getProject().getPlotWindow();
    CurvePanel view = ctx.getOptions().findFrameFor(figure);
    if (view != null && view instanceof FigurePanel) ((FigurePanel) view).setUpdating(true);
    if (append) {
      for (int k = 0, n = components.size(); k < n; k++) {
        // Undoing an append closes each item's windows and removes it by identity, so insertAt is
        // not needed.
        ctx.getOptions().closeObjectWindows((GraphItem) components.get(k));
        figure.removeItem(index, (GraphItem) components.get(k));
      }
    }
    else {
      // Reinsertion runs forward, the reverse of the removal order, so each item returns to the
      // position it held.
      for (int k = 0; k < components.size(); k++)
        figure.insertItem(index, oldIndices[k], (GraphItem) components.get(k));
    }
    if (view != null && view instanceof FigurePanel) ((FigurePanel) view).setUpdating(false);
  }

  @Override
  public String getDescription() {
    return "Changing Figure Components";
  }
}
