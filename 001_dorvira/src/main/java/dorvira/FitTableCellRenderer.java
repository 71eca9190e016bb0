/*
 * Renderer for the fit series table that colors unselected rows by entry state: row 0, the
 * template, and processed rows get the auto-column color, skipped rows get the derived color, and
 * all other rows are white.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class FitTableCellRenderer extends DefaultTableCellRenderer
{
    final FitSeriesList fitList;
    final CurveFitPanel owner;

    FitTableCellRenderer(CurveFitPanel owner, FitSeriesList fitList)
    {
        this.owner = owner;
        this.fitList = fitList;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The superclass call sets the text, font and default colors, and only the background is
        // overridden below.
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // DefaultTableCellRenderer returns itself, a JLabel, so this check passes for the
        // superclass result.
        if (component instanceof JComponent)
        {
            // Selected cells keep the selection background set by the superclass; the color choice
            // below applies only to unselected cells.
            if (!isSelected)
            {
                // Template rows and processed rows share one color, and skipped takes precedence
                // over processed.
                if (row == 0)
                    component.setBackground(DataTablePanel.AUTO_COLUMN_COLOR);
                else if (fitList.getEntry(row).isSkipped())
                    component.setBackground(DataTablePanel.DERIVED_COLOR);
                else if (fitList.getEntry(row).isProcessed())
                    component.setBackground(DataTablePanel.AUTO_COLUMN_COLOR);
                else
                    component.setBackground(Color.white);
            }
        }

        return component;
    }
}
