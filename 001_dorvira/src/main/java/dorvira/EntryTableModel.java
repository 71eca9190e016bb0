/*
 * Table model over the graph items of the figure's currently selected axes. It reads them from
 * owner.figure on every call, so the rows follow owner.selectedAxesIndex. Column 0 gives the
 * item's line style, 3 its label, and 4 and 5 the xshift and yshift style attributes; the
 * remaining columns give the item itself. setValueAt acts only on columns 3 to 5, and it runs
 * edits as SetLabelCommand or AttributeSetter rather than changing the item directly.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class EntryTableModel extends AbstractTableModel {

  final FigurePropertiesDialog owner;

  final String[] columnNames;

  EntryTableModel(FigurePropertiesDialog owner, String[] columnNames) {
    this.owner = owner;
    this.columnNames = columnNames;
  }

  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }

  @Override
  public int getRowCount()
  {
    // The count depends on selectedAxesIndex, so switching axes changes the number of rows this
    // model reports.
    return owner.figure.getItemsAt(owner.selectedAxesIndex).size();
  }

  @Override
  public Class getColumnClass(int column) {
    if (column == 0) {
      return BasicStyle.class;
    } else if (column == 3) {
      return String.class;
    } else if (column == 4 || column == 5) {
      return Double.class;
    }
    return Object.class;
  }

  @Override
  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Any column from 3 up is editable, except the label column 3 on a ColorMapSeries row.
    return column >= 3 && !(owner.figure.getItemsAt(owner.selectedAxesIndex).get(row) instanceof
        ColorMapSeries && column == 3);
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    if (column == 0) {
      return ((GraphItem)owner.figure.getItemsAt(owner.selectedAxesIndex).get(row))
          .getLineStyle();
    } else if (column == 3) {
      return ((GraphItem)owner.figure.getItemsAt(owner.selectedAxesIndex).get(row))
          .getLabelName();
    } else if (column == 4) {
      return ((GraphItem) owner.
          figure.getItemsAt(owner.selectedAxesIndex).get(row)).
          getLineStyle().getAttribute("xshift");
    } else if (column == 5) {
      return ((GraphItem) owner.
          figure.getItemsAt(owner.selectedAxesIndex).get(row)).
          getLineStyle().getAttribute("yshift");
    }
    return owner.figure.getItemsAt(owner.selectedAxesIndex).get(row);
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    if (column == 3) { // set label name
      new SetLabelCommand((GraphItem)owner.figure.getItemsAt(owner.selectedAxesIndex).get(row),
          value.toString()).run();
    } else if (column == 4 || column == 5) {
      try {
        // Editors may hand back either a Double or text. Text goes through
        // NumberUtil.parseNumber.
        double d = (value instanceof Double)? (Double)value : NumberUtil.parseNumber(value.
            toString());
        // The number is stored back as text, e.g. a Double 1.5 becomes the attribute string "1.5"
        // under "xshift" for column 4 or "yshift" for column 5.
        new AttributeSetter(
          ((GraphItem) owner.figure.getItemsAt(owner.selectedAxesIndex).get(row)).
          getLineStyle(), column == 4 ? "xshift" : "yshift", Double.toString(d)).
          run();
      } catch (NumberFormatException ignored) {
        // leave it as it was
      }
    }
  }
}
