/*
 * Renders a table cell as a picture of a graph item's style: a gradient swatch for a color map's
 * style and an outline preview for other values. Both components are single instances reused for
 * every cell, so each call resets the properties it relies on before returning one.
 */
package dorvira;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class ItemCellRenderer2 extends DefaultTableCellRenderer {
  
  private StylePreviewPanel labelRenderer = new StylePreviewPanel();
  private GradientPanel swatchRenderer = new GradientPanel(false);

  private Border normalBorder = null;
  private Border selectedBorder = null;
  
  final FigurePropertiesDialog owner;

  ItemCellRenderer2(FigurePropertiesDialog owner) {
    this.owner = owner;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, 
           Object value, boolean isSelected, boolean hasFocus,
           int row, int column) {

    // Borders are built once, on the first call, from that table's selection and background
    // colors. Both are one-pixel matte borders, so a selected cell gets a frame in the selection
    // color.
    if (selectedBorder == null) {
        selectedBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                                      table.getSelectionBackground());
    }
    if (normalBorder == null) {
      normalBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
                                    table.getBackground());
    }

    if (value instanceof PlotDefaults) {
      // A PlotDefaults value is a color map's style; its parent is the ColorMapSeries.
      ColorMapSeries series = (ColorMapSeries)((PlotDefaults)value).getParent();
      swatchRenderer.setBorder(isSelected ? selectedBorder : normalBorder);
      swatchRenderer.setGradient(series.getColorScale());
      return swatchRenderer;
    } else {
      // Outline, corner and selection flags are set on every call because the same panel serves
      // every row.
      labelRenderer.setOutlineOnly(true);
      labelRenderer.setRounded(false);
      // A value that is not a CurveTarget leaves the panel with the style from its previous use.
      if (value instanceof CurveTarget) {
        labelRenderer.setStyle((CurveTarget)value);
      }
      labelRenderer.setSelected(false);
      labelRenderer.setBorder(isSelected ? selectedBorder : normalBorder);
      return labelRenderer;
    }
  }

}
