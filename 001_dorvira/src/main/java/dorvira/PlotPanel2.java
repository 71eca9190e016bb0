/*
 * Wraps a PlotPanel canvas with scroll bars, an image-zoom slider and buttons, and a zoom popup
 * menu, and keeps them in step with the canvas. Image zoom is a factor from 1 to 6 held in the
 * slider and applied by centerOnPointer; scale zoom instead changes the active sheet's data range.
 * At image zoom 1 the data bars xScrollBar/yScrollBar pan the range through onXScroll/onYScroll
 * and are set by updateScrollBars. At other zooms the pixel bars xZoomScrollBar/yZoomScrollBar
 * replace them, kept current by syncScrollBars and read by applyScrollPosition. Helper listener
 * classes reach into this component's package-private members.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JSlider;

public class PlotPanel2 extends JComponent {
	/**
	 * Scale-zoom factor: two steps change the sheet's scale by 2.
	 */
	private static final double SQRT_2 = Math.sqrt(2.0);
	/**
	 * Fine image-zoom step of about 1.19; four steps double the zoom.
	 */
	private static double ZOOM_STEP_FINE = Math.pow(2.0, 0.25);
	/**
	 * Wheel image-zoom step of about 1.09; eight notches double the zoom.
	 */
	static double ZOOM_STEP_WHEEL = Math.pow(2.0, 0.125);
	AppContext chartHost;
	PlotPanel plotPanel;
	/**
	 * Cleared by onXScroll/onYScroll while they set the range, so any updateScrollBars call made
	 * meanwhile does nothing.
	 */
	private boolean syncingScrollBars = true;
	/**
	 * Held false while updateScrollBars moves the data bars, so the adjustment events from its
	 * setValue calls do not make onXScroll/onYScroll push a range back.
	 */
	private boolean scrollBarsReady = true;
	/**
	 * Set only during syncScrollBars, so applyScrollPosition moves the origin without a full
	 * refresh.
	 */
	private boolean updatingRange = false;

	private JPanel xScrollPanel;
	private JPanel yScrollPanel;

	JScrollBar xScrollBar;
	JScrollBar yScrollBar;
	JScrollBar xZoomScrollBar;
	JScrollBar yZoomScrollBar;
	/**
	 * Slider values 0..10000 map linearly onto image zoom 1..6; see getZoomFactor.
	 */
	JSlider zoomSlider = new JSlider(JSlider.VERTICAL, 0, 10000, 0);
	
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton fullViewButton;

	/**
	 * updateScrollBars widens these four bounds to include the visible range, and
	 * onXScroll/onYScroll map thumb fractions back into them.
	 */
	private double dataMinX=0.0; // minimum x coordinate in data layout
	private double dataMaxX=1.0; // maximum x coordinate in data layout
	private double dataMinY=0.0; // minimum y coordinate in data layout
	private double dataMaxY=1.0; // maximum y coordinate in data layout
    private Point popupPoint=null;
    private JPopupMenu popupMenu;
  private boolean popupEnabled=true;
	/**
	 * Chooses computeScaledExtent over computeExtent when updateScrollBars measures the data.
	 */
	private boolean fitToAllData = true;
	/**
	 * True while the pixel bars are installed; updateSplitScrollBars compares it with the current
	 * zoom.
	 */
	boolean splitScrollBars = true;
	/**
	 * Set by PlotDragListener on an Alt-click and cleared by AltKeyListener when Alt is released.
	 */
	boolean altPressed = false;

	/**
	 * Each shorter constructor fills in defaults and ends in the Axes constructor; those without a
	 * showZoomControls argument pass true.
	 */
	public PlotPanel2(AppContext chartHost) {
			this(chartHost, new PageSettings());
	}

	public PlotPanel2(AppContext chartHost, boolean showZoomControls) {
		this(chartHost, new PageSettings(), showZoomControls);
  }

	public PlotPanel2(AppContext chartHost, PageSettings pageSettings) {
		this(chartHost, pageSettings, new GraphSettings(pageSettings));
	 }

	public PlotPanel2(AppContext chartHost, PageSettings pageSettings, boolean showZoomControls) {
		this(chartHost, pageSettings, new GraphSettings(pageSettings), showZoomControls);
 }

	public PlotPanel2(AppContext chartHost, PageSettings pageSettings, GraphSettings rangeSettings) {
		this(chartHost, pageSettings, new Axes(rangeSettings), true);
	}

	public PlotPanel2(AppContext chartHost, PageSettings pageSettings, GraphSettings rangeSettings, boolean showZoomControls) {
		this(chartHost, pageSettings, new Axes(rangeSettings), showZoomControls);
	}

	public PlotPanel2(AppContext chartHost, PageSettings pageSettings, Axes axes, boolean showZoomControls) {
		this.chartHost = chartHost;
		// A null pageSettings or axes is replaced by a default, so callers may pass null.
		if (pageSettings == null)
			pageSettings = new PageSettings();
		if (axes == null)
			axes = new Axes(pageSettings);
		plotPanel = new PlotPanel(this.chartHost, pageSettings, axes);
    xScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    yScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    xZoomScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    yZoomScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    setOpaque(false);
		setBorder(BorderFactory.createLineBorder(Color.gray));
		setLayout(new BorderLayout());
    add(plotPanel, BorderLayout.CENTER);
    JComponent sideSpacer;

    xScrollPanel = new JPanel(new BorderLayout());
    sideSpacer = new SideSpacer(this);
    sideSpacer.setOpaque(false);
    xScrollPanel.add(sideSpacer, BorderLayout.EAST);
    fullViewButton = new IconButton(this, Icons.oneIcon);
    zoomInButton = new IconButton(this, Icons.plusIcon);
    zoomOutButton = new IconButton(this, Icons.minusIcon);
    // On macOS the modifier name is followed by a space, elsewhere by "+".
    String shortModifierKeyName = BrowserLauncher.isMacOs() ? BrowserLauncher.modifierKeyName() + " " : BrowserLauncher.modifierKeyName() + "+";
		fullViewButton.setToolTipText("View full image ("+shortModifierKeyName+"* or "+shortModifierKeyName+"0)");
		zoomInButton.setToolTipText("Image zoom in ("+shortModifierKeyName+"+)");
    zoomOutButton.setToolTipText("Image zoom out ("+shortModifierKeyName+"-)");

    yScrollPanel = new JPanel(new BorderLayout());
    JPanel zoomPanel = new JPanel(new BorderLayout());
    zoomPanel.add(zoomSlider, BorderLayout.CENTER);
    zoomPanel.add(zoomOutButton, BorderLayout.SOUTH);
    JPanel smallZoomPanel = new JPanel(new BorderLayout());
    smallZoomPanel.add(zoomPanel, BorderLayout.CENTER);
    smallZoomPanel.add(zoomInButton, BorderLayout.NORTH);
    smallZoomPanel.add(fullViewButton, BorderLayout.SOUTH);
    // Without zoom controls, the slider and buttons are still built and wired but never added, and
    // PlotWheelListener receives the same flag.
    if (showZoomControls)
   		yScrollPanel.add(smallZoomPanel, BorderLayout.SOUTH);
    updateZoomTooltip();
    // The slider's width matches the vertical scroll bar so the side column stays even.
    zoomSlider.setPreferredSize(new Dimension(yZoomScrollBar.getPreferredSize().width, 70));
    zoomSlider.setMinimumSize(new Dimension(yZoomScrollBar.getPreferredSize().width, 20));
    zoomSlider.setFocusable(false);
    zoomSlider.setMajorTickSpacing(2000);
    zoomSlider.setPaintTrack(true);
    zoomSlider.addMouseWheelListener(new WheelZoomListener(this));
    zoomSlider.addChangeListener(new RedrawOnChangeListener(this));
    zoomInButton.addActionListener(new ZoomInFineListener(this));
    zoomOutButton.addActionListener(new ZoomOutFineListener(this));
		fullViewButton.addActionListener(new ResetZoomListener(this));

		// Installs the bar pair that matches the current zoom before the scroll panels are added.
		updateSplitScrollBars();
		add(yScrollPanel, BorderLayout.EAST);
		add(xScrollPanel, BorderLayout.SOUTH);
		// The data bars span the whole int range to give fine resolution; the unit and block
		// increments are about 0.4% and 4% of that span.
		xScrollBar.setMinimum(0);
		xScrollBar.setMaximum(Integer.MAX_VALUE);
		yScrollBar.setMinimum(0);
		yScrollBar.setMaximum(Integer.MAX_VALUE);
		xScrollBar.setUnitIncrement(8589934);
		yScrollBar.setUnitIncrement(8589934);
		xScrollBar.setBlockIncrement(85899345);
		yScrollBar.setBlockIncrement(85899345);
		// Provisional range only; syncScrollBars resets the pixel bars to the canvas size.
		xZoomScrollBar.setMinimum(0);
		xZoomScrollBar.setMaximum(Integer.MAX_VALUE);
		yZoomScrollBar.setMinimum(0);
		yZoomScrollBar.setMaximum(Integer.MAX_VALUE);
    xZoomScrollBar.setUnitIncrement(8589934);
    yZoomScrollBar.setUnitIncrement(8589934);
    xZoomScrollBar.setBlockIncrement(85899345);
    yZoomScrollBar.setBlockIncrement(85899345);
    plotPanel.addDrawCallback(new ScrollBarsUpdateCallback(this));
    xZoomScrollBar.addAdjustmentListener(new ScrollChangeListener(this));
    yZoomScrollBar.addAdjustmentListener(new ScrollListener(this));
		xScrollBar.addAdjustmentListener(new XScrollListener(this));
		yScrollBar.addAdjustmentListener(new YScrollListener(this));
		plotPanel.addKeyListener(new AltKeyListener(this));
		plotPanel.addMouseWheelListener(new PlotWheelListener(this, showZoomControls));
    popupMenu = new JPopupMenu();
    popupMenu.setInvoker(getPlotCanvas());
		buildPopupMenu(popupMenu);
    // One instance takes both button and motion events because press, drag and release share its
    // state.
    PlotDragListener dragListener = new PlotDragListener(this);
		plotPanel.addMouseListener(dragListener);
    plotPanel.addMouseMotionListener(dragListener);
		addComponentListener(new ResizeListener(this));
		// Initialises both bar pairs once all listeners are attached.
		updateScrollBars();
		syncScrollBars();
    HoverListener hoverListener = new HoverListener(this);
    ExitListener exitListener = new ExitListener(this);
    plotPanel.addMouseListener(exitListener);
    plotPanel.addMouseMotionListener(hoverListener);
  }

	private void updateSplitScrollBars() {
		// Any zoom other than exactly 1.0 switches to the pixel bars.
		boolean newSplitScrollBars = plotPanel.getZoom() != 1.0;
		if (splitScrollBars != newSplitScrollBars) {
			splitScrollBars = newSplitScrollBars;
			if (splitScrollBars) {
				xScrollPanel.remove(xScrollBar);
				yScrollPanel.remove(yScrollBar);
				xScrollPanel.add(xZoomScrollBar, BorderLayout.CENTER);
				yScrollPanel.add(yZoomScrollBar, BorderLayout.CENTER);
			} else {
				xScrollPanel.remove(xZoomScrollBar);
				yScrollPanel.remove(yZoomScrollBar);
				xScrollPanel.add(xScrollBar, BorderLayout.CENTER);
				yScrollPanel.add(yScrollBar, BorderLayout.CENTER);
			}
			// Children change at runtime, so both panels must be validated and repainted to show
			// the swap.
			xScrollPanel.validate();
			xScrollPanel.repaint();
			yScrollPanel.validate();
			yScrollPanel.repaint();
		}
	}

  private void updateZoomTooltip() {
      String shortModifierKeyName = BrowserLauncher.isMacOs() ? BrowserLauncher.modifierKeyName() + " " : BrowserLauncher.modifierKeyName() + "+";
      // The zoom is shown to one decimal: 2.37 becomes 2.4.
      zoomSlider.setToolTipText("<html><b>Image zoom: "+(Math.round(plotPanel.getZoom() *10))/10.0+"x</b><br>"+shortModifierKeyName+"Scroll");
  }

	public void addSidePanel(JComponent component) {
		xScrollPanel.add(component, BorderLayout.WEST);
    fitSidePanel(component);
	}

  public void fitSidePanel(JComponent sideSpacer) {
    // Clearing the preferred size first makes getPreferredSize report the component's own width,
    // not a value set earlier; the height then matches the scroll bar.
    sideSpacer.setPreferredSize(null);
    sideSpacer.setPreferredSize(new Dimension(sideSpacer.getPreferredSize().width, xScrollBar.getMinimumSize().height));
    xScrollPanel.revalidate();
  }

  public void setPopupEnabled(boolean b) {
    this.popupEnabled = b;
	}

  public void setFitToAllData(boolean b) {
    this.fitToAllData =b;
  }

  /**
   * Called from press, release and click because the popup trigger arrives on press on some
   * platforms and on release on others. Consumed events, such as after a drag or an Alt-click,
   * show nothing, and the menu is placed at the click point converted to screen coordinates.
   */
  void showPopup(MouseEvent e) {
    if (plotPanel.isEnabled()) {
      if (popupEnabled) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
          popupPoint = e.getPoint();
          Point invokerPos = plotPanel.getLocationOnScreen();
          popupMenu.setLocation(popupPoint.x + invokerPos.x, popupPoint.y + invokerPos.y);
          popupMenu.setVisible(true);
        }
      }
    }
	}

  public final PlotPanel getPlotCanvas() {
    return plotPanel;
	}

	public void resetView() {
		// Unlike refreshView, this first ends text editing and invalidates the sheets.
		plotPanel.endTextEdit();
		plotPanel.invalidateSheets();
		plotPanel.refreshAll();
		updateScrollBars();
	}

  public void refreshView() {
		plotPanel.refreshAll();
		updateScrollBars();
	}

	public void redrawCanvas() {
		plotPanel.redrawOffscreen();
	}

  @Override
	public void setEnabled(boolean b) {
		// Enables or disables the canvas and every zoom and scroll control together.
		plotPanel.setEnabled(b);
		xScrollBar.setEnabled(b);
		yScrollBar.setEnabled(b);
    xZoomScrollBar.setEnabled(b);
    yZoomScrollBar.setEnabled(b);
		zoomSlider.setEnabled(b);
    fullViewButton.setEnabled(b);
    zoomOutButton.setEnabled(b);
    zoomInButton.setEnabled(b);
	}

  public final void buildPopupMenu(JPopupMenu popupMenu) {
    JMenuItem zoomInMenuItem = new JMenuItem("Scale Zoom In");
    JMenuItem zoomOutMenuItem = new JMenuItem("Scale Zoom Out");
    JMenuItem fullViewMenuItem = new JMenuItem("Best View");
    JMenuItem xZoomInMenuItem = new JMenuItem("X Scale Zoom In");
    JMenuItem xZoomOutMenuItem = new JMenuItem("X Scale Zoom Out");
    JMenuItem yZoomInMenuItem = new JMenuItem("Y Scale Zoom In");
    JMenuItem yZoomOutMenuItem = new JMenuItem("Y Scale Zoom Out");
    zoomInMenuItem.setIcon(Icons.zoomPlusIcon);
    zoomOutMenuItem.setIcon(Icons.zoomMinusIcon);
    fullViewMenuItem.setIcon(Icons.zoomFullIcon);
    xZoomInMenuItem.setIcon(Icons.zoomHorPlusIcon);
    xZoomOutMenuItem.setIcon(Icons.zoomHorMinusIcon);
    yZoomInMenuItem.setIcon(Icons.zoomVertPlusIcon);
    yZoomOutMenuItem.setIcon(Icons.zoomVertMinusIcon);

    // Order: best view, then both-axis, x-only and y-only zoom pairs, each group separated.
    popupMenu.add(fullViewMenuItem);
    popupMenu.addSeparator();
    popupMenu.add(zoomInMenuItem);
    popupMenu.add(zoomOutMenuItem);
    popupMenu.addSeparator();
    popupMenu.add(xZoomInMenuItem);
    popupMenu.add(xZoomOutMenuItem);
    popupMenu.addSeparator();
    popupMenu.add(yZoomInMenuItem);
    popupMenu.add(yZoomOutMenuItem);
    zoomInMenuItem.addActionListener(new ZoomInListener2(this));
    zoomOutMenuItem.addActionListener(new ZoomOutListener2(this));
    fullViewMenuItem.addActionListener(new InvokeHListener(this));
    xZoomInMenuItem.addActionListener(new XZoomInListener(this));
    xZoomOutMenuItem.addActionListener(new XZoomOutListener(this));
    yZoomInMenuItem.addActionListener(new YZoomInListener(this));
    yZoomOutMenuItem.addActionListener(new YZoomOutListener(this));
	}



  public void zoomInFine() {
		zoomBy(ZOOM_STEP_FINE);
	}

  public void zoomOutFine() {
		zoomBy(1.0 / ZOOM_STEP_FINE);
	}

	public void resetZoom() {
		// Sets the slider to 0, which is zoom 1.
		setZoomFactor(1.0);
	}

	public void scaleZoomIn() {
		// Each scale zoom brackets the range change with a commit on the host's listeners before
		// and after. Factors above 1 are passed for zoom in.
		chartHost.getListeners().commit();
		plotPanel.getActiveSheet().zoomBothAboutCenter(SQRT_2);
    chartHost.getListeners().commit();
  }

	public void scaleZoomOut() {
		chartHost.getListeners().commit();
		plotPanel.getActiveSheet().zoomBothAboutCenter(1.0 / SQRT_2);
    chartHost.getListeners().commit();
  }

	public void bestView() {
		// Invalidates the sheets, has the active sheet refresh its range, then refits the data
		// bars to the new range.
		plotPanel.invalidateSheets();
		plotPanel.getActiveSheet().refreshRange();
		updateScrollBars();
	}

  public void xScaleZoomIn() {
		chartHost.getListeners().commit();
		plotPanel.getActiveSheet().zoomXAboutCenter(SQRT_2);
    chartHost.getListeners().commit();
  }

	public void xScaleZoomOut() {
		chartHost.getListeners().commit();
		plotPanel.getActiveSheet().zoomXAboutCenter(1.0 / SQRT_2);
    chartHost.getListeners().commit();
  }

	public void yScaleZoomIn() {
		chartHost.getListeners().commit();
		plotPanel.getActiveSheet().zoomYAboutCenter(SQRT_2);
    chartHost.getListeners().commit();
  }

	public void yScaleZoomOut() {
		chartHost.getListeners().commit();
		plotPanel.getActiveSheet().zoomYAboutCenter(1.0 / SQRT_2);
    chartHost.getListeners().commit();
  }


  private double getZoomFactor() {
		// Slider 2500 gives 2500/10000*5+1 = 2.25.
		return zoomSlider.getValue() / 10000.0 * 5.0 + 1.0;
	}

  private void setZoomFactor(double value) {
		// Clamps to 1..6 and truncates to a slider step: 2.0 maps to 2000, 7 to 10000 and 0.5 to
		// 0.
		double zoomFactor = Math.max(1.0, Math.min(6.0, value));
		zoomSlider.setValue((int) (((zoomFactor - 1.0) / 5.0) * 10000.0));
	}

  void zoomBy(double aFactor) {
		// Multiplies the current factor: zoom 4 and a fine step in give about 4.76, while 5.5 caps
		// at 6.
		double z = getZoomFactor();
		setZoomFactor(Math.min(z * aFactor, 6.0));
	}

	/**
	 * Applies the slider's zoom while keeping the point at the view centre at the same fraction of
	 * the canvas. With view width 400, canvas 800 and origin x 200, cx = 0.5; if the canvas grows
	 * to 1600, the new origin x is 600. The bars, bar pair, tooltip and canvas are then updated.
	 */
	final void centerOnPointer() {
    Dimension sz = plotPanel.getViewSize();
		Dimension csz = plotPanel.getCanvasSize();
		Point vo = plotPanel.getViewOrigin();
    double cx = (vo.x + sz.width / 2.0) / csz.width;
    double cy = (vo.y + sz.height / 2.0) / csz.height;
		double z = getZoomFactor();
		plotPanel.setZoom(z);
		csz = plotPanel.getCanvasSize();
    int nx = (int) Math.round(cx * csz.width - sz.width / 2.0);
    int ny = (int) Math.round(cy * csz.height - sz.height / 2.0);
    plotPanel.setViewOrigin(new Point(nx, ny));
		syncScrollBars();
		updateSplitScrollBars();
		updateZoomTooltip();
		plotPanel.refreshAll();

	}

	final void applyScrollPosition() {
		// Copies the pixel bars' values into the view origin.
		Point vo = new Point(xZoomScrollBar.getValue(), yZoomScrollBar.getValue());
    plotPanel.setViewOrigin(vo);
		if (!updatingRange)
			plotPanel.refreshAll();
	}

	/**
	 * Sets the pixel bars from the canvas size, view size and view origin.
	 */
	final void syncScrollBars() {
    Dimension sz = plotPanel.getViewSize();
		Dimension csz = plotPanel.getCanvasSize();
		Point vo = plotPanel.getViewOrigin();
		updatingRange = true;
		xZoomScrollBar.setMinimum(0);
    // The visible amount is set before and after the new maximum, because the bar's model clamps
    // extent against the old maximum, and the second call applies it against the new one.
    xZoomScrollBar.setVisibleAmount(sz.width);
		xZoomScrollBar.setMaximum(csz.width);
    xZoomScrollBar.setVisibleAmount(sz.width);
		xZoomScrollBar.setValue(vo.x);
		yZoomScrollBar.setMinimum(0);
    yZoomScrollBar.setVisibleAmount(sz.height);
		yZoomScrollBar.setMaximum(csz.height);
    yZoomScrollBar.setVisibleAmount(sz.height);
		yZoomScrollBar.setValue(vo.y);
		updatingRange = false;
	}

	final void onXScroll() {
		if (!scrollBarsReady)
			return;
		// The thumb centre as a fraction of the int span picks the range centre: a fraction of 0.3
		// over data 0..10 centres the view at 3, keeping its width and its y range.
		double x = Integer.MAX_VALUE;
		double ppos = (xScrollBar.getValue() + xScrollBar.getVisibleAmount() / 2.0 - 0.0) / x;
		double w = plotPanel.getSheetPageLeft() - plotPanel.getSheetPageWidth();
    double nr = this.dataMinX + ppos * (this.dataMaxX - this.dataMinX);
		syncingScrollBars = false;
    plotPanel.getActiveSheet().setRange(nr - w / 2.0, plotPanel.getSheetPageHeight(), nr + w / 2.0, plotPanel.getSheetPageTop());
		syncingScrollBars = true;
	}

	final void onYScroll() {
		if (!scrollBarsReady)
			return;
		double x = Integer.MAX_VALUE;
		// The y bar is inverted, so a thumb near the top selects high y values.
		double ppos = (x - yScrollBar.getValue() - yScrollBar.getVisibleAmount() / 2.0) / x;
		double h = plotPanel.getSheetPageTop() - plotPanel.getSheetPageHeight();
    double nt = this.dataMinY + ppos * (this.dataMaxY - this.dataMinY);
		syncingScrollBars = false;
    plotPanel.getActiveSheet().setRange(plotPanel.getSheetPageWidth(), nt - h / 2.0, plotPanel.getSheetPageLeft(), nt + h / 2.0);
		syncingScrollBars = true;
	}

  /**
   * Sets the data bars from the visible range within the widened data bounds. With data 0..10 and
   * a view of 2..4, the thumb size is a fifth of the span and its value sits at 20%.
   */
  public final void updateScrollBars() {
    if (this.syncingScrollBars) {
      this.scrollBarsReady = false;
			double[] bounds = fitToAllData ? plotPanel.getActiveSheet().computeScaledExtent() : plotPanel.getActiveSheet().computeExtent();
			dataMinX = Math.min(plotPanel.getSheetPageWidth(), bounds[0]);
      dataMinY = Math.min(plotPanel.getSheetPageHeight(), bounds[1]);
      dataMaxX = Math.max(plotPanel.getSheetPageLeft(), bounds[2]);
      dataMaxY = Math.max(plotPanel.getSheetPageTop(), bounds[3]);
      // In this code, x runs from getSheetPageWidth to getSheetPageLeft and y from
      // getSheetPageHeight to getSheetPageTop, matching how setRange is called in
      // onXScroll/onYScroll.
      double vcx = (plotPanel.getSheetPageLeft() + plotPanel.getSheetPageWidth()) / 2.0;
      double vcy = (plotPanel.getSheetPageTop() + plotPanel.getSheetPageHeight()) / 2.0;
			double w = plotPanel.getSheetPageLeft() - plotPanel.getSheetPageWidth();
			double h = plotPanel.getSheetPageTop() - plotPanel.getSheetPageHeight();
      double mnX = dataMinX;
      double mxX = dataMaxX;
      double mnY = dataMinY;
      double mxY = dataMaxY;
			double x = Integer.MAX_VALUE;
      int xSize = (int) Math.ceil(x * w / (dataMaxX - dataMinX));
      int ySize = (int) Math.ceil(x * h / (dataMaxY - dataMinY));
			// Visible amount is set before and after the value, because the model clamps each
			// against the other.
			xScrollBar.setVisibleAmount(xSize);
      xScrollBar.setValue((int) Math.floor(x * (vcx - mnX) / (mxX - mnX) - xSize / 2));
			xScrollBar.setVisibleAmount(xSize);
			yScrollBar.setVisibleAmount(ySize);
      // Value is taken from MAX so that larger y sits toward the top, mirroring onYScroll.
      yScrollBar.setValue((int) Math.floor(x - x * (vcy - mnY) / (mxY - mnY) - ySize / 2));
			yScrollBar.setVisibleAmount(ySize);
			scrollBarsReady = true;
		}
	}

  public void releasePlot() {
		plotPanel.releaseOffscreen();
	}
}
