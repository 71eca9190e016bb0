/*
 * Builds a tabbed dialog for one FitPlot: a Canvas tab, three tabs taken from a single AxesPanel,
 * and x and y label fields whose actions write back to the plot. The constructor registers the
 * dialog as a name listener on the plot and its sum curve, and as an item listener on the baseline
 * curve; the callbacks refresh the title and the label fields. dispose removes exactly those three
 * registrations and saves the window position and canvas settings. Any listener added in the
 * constructor therefore needs a matching removal there.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class GraphPropertiesDialog extends BaseDialog implements NameChangeListener, GraphItemListener {
  FitPlot plot;
    private JTabbedPane tabs = new JTabbedPane();

  DelayedActionTextField xLabelField = new DelayedActionTextField(10, true);
  DelayedActionTextField yLabelField = new DelayedActionTextField(10, true);

    private CanvasSizePanel canvasPanel;
    private AxesPanel axisPanel;
    private JButton closeButton3 = new JButton("Close");

    public GraphPropertiesDialog(AppContext frame, FitPlot plot) {
    super(frame);

    this.plot = plot;

    setIconImage(Icons.graphIcon.getImage());

    this.canvasPanel = new CanvasSizePanel(this.owner, plot.getPageSettings(), plot, plot);
    this.axisPanel = new AxesPanel(frame, plot.getPlotStyle());

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    this.closeButton3.addActionListener(new CloseDialogListener5(this));

    this.xLabelField.addActionListener(new ApplyLabelListener(this));
    this.yLabelField.addActionListener(new ApplyYLabelListener(this));

    this.tabs.addTab("Canvas", this.canvasPanel);
    this.tabs.addTab("Axes General", this.axisPanel.getMainPanel());
    this.tabs.addTab("Ticks & Grid", this.axisPanel.getBreakTabsPanel());
    this.tabs.addTab("Axis Style", this.axisPanel.getAxisTabsPanel());

    plot.addNameChangeListener(this);
    plot.getBaselineCurve().addListener((GraphItemListener) this);
    plot.getSumCurve().addNameChangeListener(this);
    updateTitle();
    updateLabels();

    Box box = Box.createHorizontalBox();
    box.add(Box.createHorizontalStrut(5));
    box.add(Box.createHorizontalGlue());
    box.add(this.closeButton3);
    box.add(Box.createHorizontalStrut(5));

    Box box1 = Box.createVerticalBox();
    box1.add(Box.createVerticalStrut(5));
    box1.add(box);
    box1.add(Box.createVerticalStrut(5));

    Container container = getContentPane();
    container.setLayout(new BorderLayout());
    container.add(this.tabs, "Center");
    container.add(box1, "South");

    pack();
    
    setSize(getPreferredSize());
    setMinimumSize(getMinimumSize());

    // Uses the same key that dispose saves under, so the position carries over between openings.
    WindowLocationUtil.restorePosition(this, "graph_properties_dialog");
  }

  /**
   * Always switches to the Axis Style tab first, whatever i is, then selects sub-tab i inside the
   * axes panel.
   */
  public void selectTab(int i) {
    this.tabs.setSelectedComponent(this.axisPanel.getAxisTabsPanel());
    this.axisPanel.selectTab(i);
  }

  /**
   * A rename of the plot itself changes the title. Any other source, which here is the sum curve,
   * refreshes the labels.
   */
  public void onRename(DataSet s, String str) {
    if ((s instanceof FitPlot))
      updateTitle();
    else
      updateLabels();
  }

  public void onItemChanged(ChartItem s, int number) {
    // Only event code 6 refreshes the labels; other codes from the baseline curve are ignored.
    if (6 == number)
      updateLabels();
  }

  private void updateTitle() {
    setTitle("Fit Plot Properties: " + this.plot.getName());
  }

  public void updateLabels() {
    this.xLabelField.setText(this.plot.getBaselineCurve().getLabelName());
    this.yLabelField.setText(this.plot.getSumCurve().getLabelName());
  }

  public void dispose() {
    WindowLocationUtil.saveWindowState(this, "graph_properties_dialog");
    this.plot.removeNameChangeListener(this);
    this.plot.getBaselineCurve().removeListener((GraphItemListener) this);
    this.plot.getSumCurve().removeNameChangeListener(this);
    this.canvasPanel.saveSettings();
    this.axisPanel.detach();
    super.dispose();
  }

  public DataSet getContentModel() {
    return this.plot;
  }
}
