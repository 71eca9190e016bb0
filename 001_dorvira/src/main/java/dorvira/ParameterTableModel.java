/*
 * Table model over a ParamDialog's curves: row 0 is the dialog's function and row n is entry n-1
 * of its rows list, so there is always one more row than the list holds. Column names and count
 * come from ParamDialog.columnNames. Columns 0 to 2 show the curve, its text and its formatted
 * parameters. Only columns 3 and 4, value and error, can be edited, and edits are written straight
 * into the row object.
 */
package dorvira;

import javax.swing.table.DefaultTableModel;

class ParameterTableModel extends DefaultTableModel
{
    final ParamDialog dlg;

    ParameterTableModel(final ParamDialog dlg)
    {
        this.dlg = dlg;
    }

    @Override
    public Class getColumnClass(int col)
    {
        // Column 0 holds the Curve object itself and columns 1 and 2 its text forms; every later
        // index is reported as Double, matching the value and error cells.
        if(col == 0 )
            return Curve.class;
        else if(col == 1 || col == 2 )
            return String.class;
        else
            return Double.class;
    }

    @Override
    public int getColumnCount()
    {
        return ParamDialog.columnNames.length;
    }

    @Override
    public String getColumnName(int col)
    {
        return ParamDialog.columnNames[col];
    }

    /**
     * No rows while the DefaultTableModel constructor asks, before dlg is set.
     */
    @Override
    public int getRowCount()
    {
        return dlg == null ? 0 : dlg.rows.size() + 1;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        CurveRow crow = row == 0 ? dlg.function : (CurveRow)dlg.rows.get(row-1);
        switch(col)
        {
        case 0: return crow.curve;
        case 1: return crow.curve.toString();
        case 2: return ParamDialog.formatValue(crow.curve.getFunction().getParameters(), crow.scale);
        case 3: return crow.value;
        case 4: return crow.error;
        default: return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return col == 3 || col == 4;
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        CurveRow crow = row == 0 ? dlg.function : (CurveRow)dlg.rows.get(row-1);
        try
        {
            // A Double from the editor is used as is, and any other value's text is parsed. If the
            // parse, the cast or a null value throws, the exception is swallowed and the field
            // keeps its old value.
            double val = value instanceof Double ? ((Double)value).doubleValue() : NumberUtil.parseNumber(value.toString());
            if(col == 3)
                crow.value = val;
            else if(col == 4)
                crow.error = val;
        }
        catch(Exception ex)
        {
        }
    }

    public void refresh()
    {
        // Makes listening tables re-read the row count and every cell, so rows added to or removed
        // from dlg.rows show up.
        super.fireTableDataChanged();
    }
}
