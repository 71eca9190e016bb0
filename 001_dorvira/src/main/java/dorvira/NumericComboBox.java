/*
 * Combo box whose selected item can also be read back as a number.
 */
package dorvira;

import javax.swing.JComboBox;

public class NumericComboBox extends JComboBox
{
    public void setSelectedIndex(int index)
    {
        // An out-of-range index clears the selection instead of reaching JComboBox, which would
        // throw.
        if ((index < 0) || (index >= getItemCount()))
            super.setSelectedIndex(-1);
        else
            super.setSelectedIndex(index);
    }

    public double getNumericValue()
    {
        // Any failure here, such as having no selection or holding text that does not parse,
        // yields NaN.
        try
        {
            return NumberUtil.parseNumber(getSelectedItem().toString());
        }
        catch (Exception e)
            {
                return Double.NaN;
            }
    }
}
