/*
 * Shows the curves of one FitPlot as table rows in the order of the list from getFitCurves, with a
 * popup menu, clipboard shortcuts and row drag and drop routed through CurveTransferHandler. The
 * table listens to the plot for added or removed curves, which rebuild the whole view, and to each
 * curve for property changes, which repaint rows in place. curves stays null until setCurveSet
 * runs, and selectedItems and the double-click listener index into it by view row.
 */
package dorvira;

import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DropMode;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class CurveTable extends EditableTable implements CurveEventListener, GraphItemListener {

    AppContext appCtx;
    FitPlot curveSet;
    ArrayList curves;
    private RowTableModel tableModel;
    /**
     * Index 0 is the narrow style preview column; the entries from index 3 on are the check box
     * columns sized together below.
     */
    final String[] columnNames = {"Style", "Type", "Legend", "Show", "Baseline", "Sum"};
    private CurveEditorPanel dataPanel;
    private GraphWindow appWindow;

    private JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem cutItem = new JMenuItem("Cut");
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem pasteItem = new JMenuItem("Paste");
    private JMenuItem deleteItem = new JMenuItem("Delete");
    private JMenuItem propertiesItem = new JMenuItem("Properties");
    private JMenuItem addToNewFigureItem = new JMenuItem("Add to New Figure");
    private JMenu addToAxesMenu = new JMenu("Add to Selected Axes");

    public CurveTable(AppContext appCtx, GraphWindow appWindow, CurveEditorPanel dataPanel) {
        super();
        this.appCtx = appCtx;
        this.dataPanel = dataPanel;
        this.appWindow = appWindow;
        tableModel = new RowTableModel(this);
        setModel(tableModel);
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        getTableHeader().setReorderingAllowed(false);

        setGridColor(DataTablePanel.GRID_COLOR);
        setTransferHandler(new CurveTransferHandler(this));
        setFillsViewportHeight(true);
        setDragEnabled(true);
        setDropMode(DropMode.INSERT_ROWS);
        // for popup menu
        cutItem.addActionListener(new CutActionListener3(this));
        copyItem.addActionListener(new CopyActionListener4(this));
        pasteItem.addActionListener(new PasteActionListener3(this));
        propertiesItem.setIcon(Icons.styleIcon);
        propertiesItem.addActionListener(new EditPropertiesListener(this));
        deleteItem.addActionListener(new DeleteCurvesListener(this));

        addToNewFigureItem.setIcon(Icons.plotIcon);
        addToNewFigureItem.addActionListener(new AddToNewFigureListener(this, appWindow));

        // The platform's menu shortcut modifier, such as Ctrl on Windows or Command on macOS, so
        // the accelerators follow native conventions.
        int modifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, modifier));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, modifier));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, modifier));

        // The popup is opened with setLocation and setVisible rather than show, so its invoker has
        // to be set here.
        popupMenu.setInvoker(this);

        addMouseListener(new PopupMouseListener(this));
        // find the widest header among the checkbox columns
        FontMetrics fm = getTableHeader().getFontMetrics(getTableHeader().getFont());
        int max = 0;
        // Only the headers from index 3 on are measured; if the widest of them is 48 pixels, each
        // of those three columns prefers 58.
        for (int i = 3; i < columnNames.length; i++) {
            int len = fm.stringWidth(columnNames[i]);
            if (len > max) {
                max = len;
            }
        }

        getColumn(columnNames[0]).setPreferredWidth(20);
        getColumn(columnNames[0]).setMinWidth(20);
        for (int i = 3; i < columnNames.length; i++) {
            getColumn(columnNames[i]).setPreferredWidth(10 + max);
        }
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setDefaultRenderer(BasicStyle.class,
                new CurveCellRenderer2(this));

        addMouseListener(new DoubleClickOpenListener(this));
    }

    /**
     * Returns curves in the ascending order of getSelectedRows, or an empty list when nothing is
     * selected. View rows are used directly as list indices, so this relies on the table having no
     * sorting or filtering.
     */
    final ArrayList selectedItems() {
        int[] rows = getSelectedRows();

        ArrayList items = new ArrayList();

        if (rows == null || rows.length <= 0) {
            return items;
        }

        for (int i : rows) {
            items.add(curves.get(i));
        }

        return items;
    }

    public void openSelected() {
        for (Object item : selectedItems()) appCtx.getOptions().openWindowFor(item);
    }

    /**
     * Press, release and click all call here, so anything that is not the popup trigger, or is
     * already consumed, is dropped. The menu is rebuilt each time from the selection size: with
     * two rows it holds the figure and axes entries, Cut, Copy, Paste and Delete; Properties
     * appears only for exactly one row; with none, only Paste.
     */
    void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || e.isConsumed()) {
            return;
        }

        int selCount = getSelectedRowCount();
        popupMenu.removeAll();

        if (selCount > 0) {
            appWindow.populateAxesMenu(addToAxesMenu, selectedItems());
            popupMenu.add(addToNewFigureItem);
            popupMenu.add(addToAxesMenu);
            popupMenu.addSeparator();
            popupMenu.add(cutItem);
            popupMenu.add(copyItem);
        }
        popupMenu.add(pasteItem);

        if (selCount > 0) {
            popupMenu.addSeparator();
            popupMenu.add(deleteItem);
        }

        if (selCount == 1) {
            popupMenu.addSeparator();
            popupMenu.add(propertiesItem);
        }

        popupMenu.setLocation(e.getLocationOnScreen());
        popupMenu.setVisible(true);
    }

    /**
     * Detaches from the previous plot and each of its curves before attaching to the new ones, so
     * replacing the plot leaves no callbacks on the old one; the argument must not be null.
     */
    public void setCurveSet(FitPlot curveSet) {
        if (this.curveSet != null) {
            // remove listeners
            this.curveSet.removeListener(this);
            for (Curve c : (ArrayList<Curve>) this.curveSet.getFitCurves()) {
                c.removeListener(this);
            }
        }
        this.curveSet = curveSet;
        curves = this.curveSet.getFitCurves();
        // add listeners
        this.curveSet.addListener(this);
        for (Curve c : (ArrayList<Curve>) this.curveSet.getFitCurves()) {
            c.addListener(this);
        }
        refreshAll();
    }

    @Override
    public void onCurveAdded(FitPlot curveSet, Curve curve) {
        // The new curve gets this listener so its own property changes reach onItemChanged.
        curve.addListener(this);
        refreshAll();
    }

    @Override
    public void onCurveRemoved(FitPlot curveSet, Curve curve) {
        curve.removeListener(this);
        refreshAll();
    }

    @Override
    public void onFitStarted() {
    }

    @Override
    public void onItemAdded(PlotElement2 item) {
    }

    @Override
    public void onItemRemoved(PlotElement2 item) {
    }

    @Override
    public void onFitFinished() {
    }

    /**
     * Only the listed property codes repaint rows; any other change goes to the editor panel, and
     * only when the changed item is the curve that panel shows.
     */
    @Override
    public void onItemChanged(ChartItem item, int property) {
        if (property == 1
                || property == 2
                || property == 3
                || property == 6
                || property == 8) {
            refreshRows();
            // reselect the item if its row is selected
            if (property == 1) {
                // indexOf gives -1 for a curve outside this plot and the row check guards against
                // a shrunken model; a selected row re-marks its curve as selected and turns on its
                // edit interval.
                int row = curves.indexOf(item);
                if (row >= 0 && row < getRowCount() && isRowSelected(row)) {
                    item.setSelected(true);
                    Curve c = (Curve) item;
                    c.setEditInterval(true);
                }
            }
        } else if (item.equals(dataPanel.getCurve())) {
            dataPanel.onItemChanged(item, property);
        }
    }

    /**
     * Repaints existing rows while keeping the table's selection, unlike refreshAll.
     */
    public void refreshRows() {
        tableModel.fireTableRowsUpdated(0, getRowCount());
    }

    /**
     * A full data change makes JTable drop its selection and re-read the row count, which is why
     * added or removed curves and a new plot use it.
     */
    public void refreshAll() {
        tableModel.fireTableDataChanged();
    }
}
