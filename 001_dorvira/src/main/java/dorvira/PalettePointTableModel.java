/*
 * Table model for palette points, with one row per point. Its columns are the row number, the
 * point's level as a data value and as a percentage, four color channels on a 0 to 255 scale, a
 * hex code and a swatch color. Reads come from owner.colorMap and owner.selection. Every edit
 * becomes a palette action or command rather than a direct write to the data, and afterwards the
 * edited cell is selected again in owner.table.
 */
package dorvira;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

class PalettePointTableModel extends AbstractTableModel {

  /**
   * Channels are stored as fractions from 0 to 1 and shown scaled by this factor.
   */
  private final double maxChannel = 255.0;
  /**
   * Scratch buffer that getChannels refills on each read of columns 3 to 6.
   */
  private final double[] channels = new double[4];

  final MainWindow owner;

  PalettePointTableModel(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public String getColumnName(int column) {
    return MainWindow.columnNames[column];
  }

  @Override
  public int getColumnCount() {
    return MainWindow.columnNames.length;
  }

  @Override
  public int getRowCount() {
    return owner.colorMap.getData().size();
  }

  @Override
  public Object getValueAt(int row, int col) {
    int column = col;

    if (column == 0) {
      // Row numbers are shown starting at 1.
      return row + 1;
    }

    if (column == 1) {
      ValueRange r = owner.colorMap.getColorDataRange();
      // Maps the 0..1 level into the color data range, e.g. a range of 0 to 200 with level 0.25
      // gives 50.0.
      return r.getMin() + (r.getMax() - r.getMin()) * owner.selection.getLevel(row);
    } else if (column == 2) {
      // A level of 0.25 shows as 25.0.
      return ((double) owner.selection.getLevel(row)) * 100;
    } else if (column >= 3 && column <= 6) {

      owner.colorMap.getData().getChannels(row, channels);

      if (column == 3) {
        // A channel fraction of 0.5 shows as 127.5.
        return channels[0] * maxChannel;
      } else if (column == 4) {
        return channels[1] * maxChannel;
      } else if (column == 5) {
        return channels[2] * maxChannel;
      } else if (column == 6) {
        return channels[3] * maxChannel;
      }
    } else if (column == 7) {
      // hex color column
      return MainWindow.colorToHex(owner.colorMap.getData().getColorPoint(row));
    } else if (column == 8) {
      // swatch color
      return owner.colorMap.getData().getColorPoint(row).toColor();
    }
    // Any other column shows an empty string.
    return "";
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    if (column >= 1 && column <= 6) {
      try {
        // Input is evaluated as an expression, with commas taken as decimal points, so "0,5" gives
        // 0.5.
        Expression ex = new Expression(value.toString().replace(',', '.'));
        ex.parseExpression();
        double d = ex.evaluate();

        if (column == 1 || column == 2) {

          double level;
          if (column == 1) {
            ValueRange r = owner.colorMap.getColorDataRange();
            // Inverse of the display mapping: with a range of 0 to 200, entering 50 gives level
            // 0.25.
            level = (d - r.getMin()) / (r.getMax() - r.getMin());
          } else {
            level = d / 100.0;
          }

          // A level change removes the point and inserts it again at the new level, grouped in one
          // compound command. The color point is read while the insert action is built, before run
          // removes the row, so the reinserted point keeps its color.
          CompoundCommand compoundCommand = new CompoundCommand(
            "Editing Palette Point Level"
          );

          compoundCommand.add(
            new PalettePointRemoveAction(owner.selection, row)
          );

          compoundCommand.add(
            new PalettePointInsertAction(
              owner.selection,
              level,
              owner.selection.getColorPoint(row)
            )
          );

          compoundCommand.run();
        }

        if (column >= 3 && column <= 6) {

          // Entered channel values are divided by 255 and clamped to 0..1, e.g. 300 becomes 1.0
          // and -10 becomes 0.0.
          double editedValue = d / maxChannel;

          if (editedValue > 1.0) {
            editedValue = 1.0;
          }
          if (editedValue < 0.0) {
            editedValue = 0.0;
          }

          ColorPoint oldColorPoint = owner.selection.getColorPoint(row);
          ColorPoint res = oldColorPoint;

          switch (column) {
            case 3:
              res =
                new ColorPoint(
                  editedValue,
                  oldColorPoint.getGreen(),
                  oldColorPoint.getBlue(),
                  oldColorPoint.getAlpha()
                );
              break;
            case 4:
              res =
                new ColorPoint(
                  oldColorPoint.getRed(),
                  editedValue,
                  oldColorPoint.getBlue(),
                  oldColorPoint.getAlpha()
                );
              break;
            case 5:
              res =
                new ColorPoint(
                  oldColorPoint.getRed(),
                  oldColorPoint.getGreen(),
                  editedValue,
                  oldColorPoint.getAlpha()
                );
              break;
            case 6:
              res =
                new ColorPoint(
                  oldColorPoint.getRed(),
                  oldColorPoint.getGreen(),
                  oldColorPoint.getBlue(),
                  editedValue
                );
              break;
            default:
          }

          // No action runs when the clamped value leaves the color unchanged.
          if (!res.equals(oldColorPoint)) {
            new PaletteEditAction(owner.selection, row, res).run();
          }
        }
      } catch (FormulaException e) {
        e.printStackTrace();
      }
    } else if (column == 7) {
      try {
        // A leading # is optional and the rest is read as base 16. Text that is not hex leaves the
        // point unchanged.
        int colorCode = Integer.parseInt(value.toString().replaceFirst("#", ""), 16);


        ColorPoint oldColorPoint = owner.selection.getColorPoint(row);
        ColorPoint newColorPoint = new ColorPoint(colorCode);

        if (!newColorPoint.equals(oldColorPoint)) {
          new PaletteEditAction(owner.selection, row, newColorPoint).run();
        }
      } catch (NumberFormatException ignored) {
      }
    }

    // Selects the edited cell again, so the table selection stays on it after the palette action
    // runs.
    owner.table.getSelectionModel().setSelectionInterval(row, row);
    owner.table.getColumnModel().getSelectionModel().setSelectionInterval(
      column,
      column
    );
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    if (columnIndex == 0) {
      return Integer.class;
    } else if (columnIndex == 7) {
      return String.class;
    } else if (columnIndex == 8) {
      return Color.class;
    }
    // Columns 1 to 6 are numeric.
    return Double.class;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // The row number in column 0 and the swatch in column 8 are read-only.
    return column >= 1 && column <= 7;
  }
}
