/*
 * Turns pointer motion over the plot canvas into status text: the data coordinates under the
 * pointer and a label for the hovered graph item or legend entry. mouseMoved asks the canvas for
 * the hovered item and falls back to the item behind a legend entry. It then builds a label whose
 * form depends on the item's type, appends any nonzero shift from the item's line style, and
 * passes that style to the host's tool handling. Dragging updates only the coordinates.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HoverListener extends MouseMotionAdapter {
  final PlotPanel2 owner;

	HoverListener(PlotPanel2 thisC) {
		super();
		owner = thisC;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    GraphItem gi = owner.plotPanel.getHoverItem();
    // Coordinates are hidden while a BasicGraphItem is under the pointer and shown otherwise,
    // including when nothing is hovered.
    if (!(gi instanceof BasicGraphItem)) {
      showCoordinates(e.getPoint());
    } else {
      clearCoordinates();
    }
    boolean showIndex = true;
    if (gi == null) {
      // Over a legend entry the series' parent is described, but with no index or value, because
      // the pointer is not on a data point.
      Drawing drawing = owner.plotPanel.getDrawingAt(e.getPoint());
      if (drawing instanceof LegendEntry) {
        gi = (GraphItem) ((LegendEntry) drawing).getSeries().getParent();
        showIndex = false;
      }
    }
    if (gi != null) {
      String item = "";
		if (gi instanceof BaselineFit) {
			GraphData g = ((BaselineFit) gi).getGraphData();
			// The hover index is zero-based and is shown one-based, so index 0 prints as "[1]".
			int i = owner.plotPanel.getHoverIndex();
			// With valid y data the label carries table titles and column names; otherwise it is
			// only the index/value pair, and it is empty when coming from a legend entry.
			if (g.getYData().isValid())
				item = g.getXData().getTable().getParent().getTitle()+" | "+g.getXData().getTable().getTitle()+" ["+g.getXData().getName()+"; "+g.getYData().getName()+"]"+(showIndex ? "["+(i+1)+"] = ("+NumberFormats.getFormat().format(g.getX(i))+"; "+NumberFormats.getFormat().format(g.getY(i))+")" : "");
			else if (showIndex)
				item = "["+(i+1)+"] = ("+NumberFormats.getFormat().format(g.getX(i))+"; "+NumberFormats.getFormat().format(g.getY(i))+")";
		} else
			if (gi instanceof Curve) {
        FunctionModel function = ((Curve) gi).getFunction();
        // Inside a Figure the curve name is prefixed with its function's owner and parent titles.
        if (owner.plotPanel.getDrawingsStore() instanceof Figure)
          item = function.getParent().getOwner().getTitle()+" | "+function.getParent().getTitle()+" | "+((Curve) gi).getDisplayName();
        else
          item = ((Curve) gi).getDisplayName();
        if (showIndex) {
          item += ": Y("+NumberFormats.getFormat().format(owner.plotPanel.getHoverX());
          item += ") = "+NumberFormats.getFormat().format(owner.plotPanel.getHoverY());
        }
      } else if (gi instanceof ColorMapCurve) {
        Table table = ((MatrixMapData) ((ColorMapCurve) gi).getColorMap()).getSource();
        item = table.getParent().getTitle()+" | "+table.getTitle();
		}
      BasicStyle style = gi.getLineStyle();
			double xshift = style.getDouble("xshift");
			double yshift = style.getDouble("yshift");
			// Each shift is appended only when it is nonzero, so an unshifted item gets no suffix.
			if (xshift != 0)
				item += " | Shift X = "+NumberFormats.getFormat().format(xshift);
			if (yshift != 0)
				item += " | Shift Y = "+NumberFormats.getFormat().format(yshift);
      owner.chartHost.getPlotPanel().showStatus(item);
      // Only BasicGraphItem styles reach handleTool; other item types pass null.
      if (gi instanceof BasicGraphItem)
        owner.chartHost.getPlotPanel().handleTool(gi.getLineStyle());
      else
        owner.chartHost.getPlotPanel().handleTool((StyleMap) null);
    } else
      owner.chartHost.getPlotPanel().refresh();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    showCoordinates(e.getPoint());
  }

  private void showCoordinates(Point point) {
    // The pointer is in view coordinates, so the view origin is added to reach the position on the
    // possibly panned canvas that the sheet works in.
    Point p = new Point(point.x + owner.plotPanel.getViewOrigin().x, point.y + owner.plotPanel.getViewOrigin().y);
    PlotRenderer layer = owner.plotPanel.getActiveSheet();
		if (layer.containsPoint(p)) {
      PointD pnt1 = layer.toDataPoint(p);
      // A second point one pixel right and down gives the data distance covered by one pixel,
      // which is passed to formatNumber with each value.
      PointD pnt2 = layer.toDataPoint(new Point(p.x + 1, p.y + 1));
			if (pnt1 != null && pnt2 != null) {
				String xText = NumberUtil.formatNumber(pnt1.getX(), pnt2.getX() - pnt1.getX());
				String yText = NumberUtil.formatNumber(pnt1.getY(), pnt2.getY() - pnt1.getY());
        // The info, warning and error slots are reused as x, y and (x; y) readouts.
        owner.chartHost.getPlotPanel().showInfo("x = "+xText);
        owner.chartHost.getPlotPanel().showWarningMessage("y = "+yText);
        owner.chartHost.getPlotPanel().showErrorMessage('('+xText+"; "+yText+')');
			} else
				clearCoordinates();
		} else
			clearCoordinates();
	}

    private void clearCoordinates() {
      owner.chartHost.getPlotPanel().showInfo("");
      owner.chartHost.getPlotPanel().showWarningMessage("");
      owner.chartHost.getPlotPanel().showErrorMessage("");
		}
}
