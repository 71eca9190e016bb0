package dorvira;

import javax.swing.JTabbedPane;

/**
 * Properties dialog for one curve of a figure: its Data tab maps the curve to table columns when
 * the curve is drawn from table data. dispose detaches the mapping panel.
 */
public class ItemPropertiesDialog extends BaseDialog {

  private final BasicGraphItem item;
  private ColumnMappingPanel dataPanel = null;
  private JTabbedPane tabs = new JTabbedPane();

  public ItemPropertiesDialog(AppContext owner, BasicGraphItem item) {
    super(owner);
    this.item = item;
    setIconImage(Icons.styleIcon.getImage());
    setTitle("Curve Properties: " + item.getName());
    if (item.createData() instanceof GraphData) {
      dataPanel = new ColumnMappingPanel(owner, (GraphData) item.createData());
      tabs.addTab("Data", dataPanel);
    }
    buildLayout(tabs, false, "item_properties_dialog");
  }

  @Override
  public DataSet getContentModel() {
    return item;
  }

  @Override
  public void dispose() {
    WindowLocationUtil.saveWindowState(this, "item_properties_dialog");
    if (dataPanel != null)
      dataPanel.removeListeners();
    super.dispose();
  }
}
