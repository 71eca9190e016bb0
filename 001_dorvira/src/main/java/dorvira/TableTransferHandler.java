/*
 * Clipboard support for the owner's table. Copying turns the selected cells into text, with tabs
 * between cells and line separators between rows. Pasting writes only the first pasted field into
 * the selected cell through the table model. Only COPY is offered as a source action and
 * exportDone does nothing, so a copy leaves the table unchanged.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class TableTransferHandler extends TransferHandler {

  final MainWindow owner;

  TableTransferHandler(MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public boolean canImport(TransferSupport support) {
    return support.isDataFlavorSupported(DataFlavor.stringFlavor);
  }

  @Override
  protected Transferable createTransferable(JComponent component) {

    // Numbers are written with the locale's decimal separator, e.g. 0.5 becomes "0,5" in a locale
    // that uses a comma. PalettePointTableModel.setValueAt turns commas back into points.
    char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    int[] columns = owner.table.getSelectedColumns();
    int[] rows = owner.table.getSelectedRows();
    // The capacity is only a starting size for the builder.
    StringBuilder sb = new StringBuilder(columns.length * rows.length * 3);

    for (int r = 0; r < rows.length; r++) {
      if (r != 0) {
        sb.append(System.lineSeparator());
      }

      for (int c = 0; c < columns.length; c++) {
        // Columns past 7, such as the swatch color, are left out of the copied text.
        if (columns[c] > 7) {
          continue;
        }

        if (c != 0) {
          sb.append('\t');
        }

        switch (columns[c]) {
          case 0: {
            // Column 0 holds an Integer and column 7 a String. Every other copied column is cast
            // to Double.
            sb.append(Integer.toString((Integer)owner.table.getValueAt(rows[r], columns[c])));
            break;
          }
          case 7: {
            sb.append(owner.table.getValueAt(rows[r], columns[c]));
            break;
          }
          default: {
            sb.append(
                Double.toString((Double)owner.table.getValueAt(rows[r], columns[c]))
                .replace('.', decimalSeparator)
            );
          }
        }
      }
    }

    return new StringSelection(sb.toString());
  }

  @Override
  protected void exportDone(JComponent source, Transferable data, int action) {
    // do nothing
  }

  @Override
  public int getSourceActions(JComponent c) {
    return TransferHandler.COPY;
  }

  @Override
  public boolean importData(TransferSupport support) {
    if (support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      try {
        String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
        // Splitting on tabs and newlines turns "0.5\t12\n3" into the fields "0.5", "12" and "3",
        // of which only "0.5" is used.
        String[] fields = text.split("[\t\n]");

        // Uses the first selected row and column; nothing is written when either is -1.
        int row = owner.table.getSelectedRow();
        int column = owner.table.getSelectedColumn();

        if (row >= 0 && column >= 0) {
          owner.table.getModel().setValueAt(fields[0], row, column);
        }
      } catch (UnsupportedFlavorException ex) {
        // Failures are logged under MainWindow's logger name and reported as a failed import.
        Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        return false;
      } catch (IOException ex) {
        Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        return false;
      }
      return true;
    }
    return false;
  }
}
