/*
 * Draws Style column cells as an outline-only, square-cornered style preview, ignoring selection,
 * focus, row and column.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class CurveCellRenderer2 extends DefaultTableCellRenderer {

    /**
     * One preview panel is reused for every cell, so a value that is not a BasicStyle is drawn
     * with whatever style the previous cell set.
     */
    private StylePreviewPanel renderer = new StylePreviewPanel();
    final CurveTable table;
    
    CurveCellRenderer2(CurveTable table) {
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        renderer.setOutlineOnly(true);
        if (value instanceof BasicStyle) {
            BasicStyle style = (BasicStyle) value;
            renderer.setStyle(style);
        }
        renderer.setRounded(false);
        
        return renderer;
    }

   
}
