/*
 * Dialog with Data, Style and Legend tabs for one color map series, whose message line shows the
 * color map's validation text. It registers itself as a listener on the color map in the
 * constructor, so each change rebuilds that message. dispose unregisters it, releases the three
 * panels and saves the window position under the same key passed to buildLayout.
 */
package dorvira;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ColorMapPropertiesDialog extends BaseDialog implements ColorMapListener {

  private final ColorMapSeries colorMap;
  private PlotRangePanel dataPanel;
  private StylePanel stylePanel;
  private LegendPanel legendPanel;
  private JTabbedPane tabs = new JTabbedPane();

  public ColorMapPropertiesDialog(AppContext owner,
                                  ColorMapSeries colorMap) {
    super(owner);
    this.colorMap = colorMap;
    // Must stay matched by the removeListener call in dispose.
    colorMap.getColorMap().addListener(this);
    setIconImage(Icons.styleIcon.getImage());
    setTitle("Color Map Properties");
    buildLayout(createTabs(), true, "color_map_properties_dialog");
    updateTitle();
  }

  protected JComponent createTabs() {
    dataPanel = new PlotRangePanel(colorMap);
    stylePanel = new StylePanel(owner, colorMap);
    legendPanel = new LegendPanel(colorMap);

    tabs.addTab("Data", dataPanel);
    tabs.addTab("Style", stylePanel);
    tabs.addTab("Legend", legendPanel);
    // Index 1 opens the dialog on the Style tab.
    tabs.setSelectedIndex(1);
    return tabs;
  }

  @Override
  public DataSet getContentModel() {
    return colorMap;
  }

  public void showStyleTab() {
    tabs.setSelectedComponent(stylePanel);
    stylePanel.refresh();
  }

  private void updateTitle() {

    // Newlines become <br/> so the HTML message keeps its line breaks, e.g. "a\nb" becomes
    // "<html>a<br/>\nb".
    setMessage("<html>" + ((MatrixMapData)colorMap.getColorMap()).getValidationMessage().replace(
      "\n",
      "<br/>\n"
    ));
  }

  @Override
  public void dispose() {
    super.dispose();
    colorMap.getColorMap().removeListener(this);
    dataPanel.release();
    stylePanel.release();
    legendPanel.release();
    WindowLocationUtil.savePosition(this, "color_map_properties_dialog");
  }

  @Override
  public void onColorMapChanged(ColorMapEvent changeEvent) {
    updateTitle();
  }
}
