/*
 * Visits a formula's value stack while it is evaluated. The popped argument is rounded and made
 * 0-based, then looked up in the column mapping. If the top entry has a non-negative tag, the
 * mapped column's label is queued in the FormulaEditor as a replacement.
 */
package dorvira;

import java.util.Map;

class CellValueSetter implements Visitor
{

   CellValueSetter(ColumnFormula columnformula, Map map, FormulaEditor formulaeditor)
   {
       outer = columnformula;
       cellValues = map;
       writer = formulaeditor;
   }

    @Override
    public void visit(ValueStack stack)
    {
        int i = (int) Math.round(stack.pop()) - 1;
        int tag = stack.topTag();
        int flag = stack.topFlag();
        if(tag >= 0 && cellValues.containsKey(i))
        {
            String s = TableView.columnLabel(((Integer) cellValues.get(i)).intValue());
            writer.addReplacement(tag, flag, s);
        }
    }

    final Map cellValues;
    final FormulaEditor writer;
    final ColumnFormula outer;
}
