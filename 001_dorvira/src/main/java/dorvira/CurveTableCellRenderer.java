/*
 * Turns the figure's item objects into text for the component table. Column 1 gets the item's own
 * name; every other column gets an "owner | source" path. Curves, curve data and color map curves
 * each find these names differently, and any other value goes to the default renderer unchanged.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CurveTableCellRenderer extends DefaultTableCellRenderer {
  
  final FigurePropertiesDialog owner;
  
  CurveTableCellRenderer(FigurePropertiesDialog  n) {
    this.owner=n;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    String str;
    if ((value instanceof Curve)) {
      Curve curve = (Curve)value;

      if (column == 1) {
        str = curve.getName();
      } else {
        // Example: a curve whose source is Peak in node Run shows "Run | Peak".
        str = curve.getSource().getPlotNode().getName() + " | " + curve.getSource().getName();
      }
      return super.getTableCellRendererComponent(table, str, isSelected, hasFocus, row, column);
    }if ((value instanceof CurveData2)) {
      CurveStyle style = ((CurveData2)value).getCurveStyle();
      if (style.getOwnerGraph() != null) {
        if (column == 1) {
          str = style.getName();
        } else {
          str = style.getOwnerGraph().getPlotNode().getName() + " | " + style.getOwnerGraph().getName();
        }
      } else {
        Table table2 = style.getXData().getTable();
        if (column == 1) {
          str = FigurePropertiesDialog.getDisplayName((GraphData) style);
        } else {
          str = table2.getName() + " | " + table2.getParent().getName();
        }
      }
      return super.getTableCellRendererComponent(table, str, isSelected, hasFocus, row, column);
    }if ((value instanceof ColorMapCurve)) {
      ColorMapCurve colorCurve = (ColorMapCurve)value;

      if (column == 1) {
        str = "Color Map";
      } else {
        // The color map is cast to MatrixMapData to reach its source table.
        Table table2 = ((MatrixMapData)colorCurve.getColorMap()).getSource();
        str = table2.getName() + " | " + table2.getParent().getName();
      }
      return super.getTableCellRendererComponent(table, str, isSelected, hasFocus, row, column);
    }

    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
  
}
