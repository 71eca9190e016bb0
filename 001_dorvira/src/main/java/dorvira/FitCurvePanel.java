/*
 * A Swing panel for fitting data by a sum of curves, with a table of fit curves above an editor
 * for the one selected, plus buttons to add curves, guess peaks and run the fit. setDataset
 * attaches a FitPlot: it fills curveList from it and listens to its baseline and sum curves so the
 * Data and Sum check boxes follow their visibility. syncCurveSelection copies the plot's selected
 * curves into the table. onCurveSelectionChanged decides which curve the editor shows.
 * detachListeners removes the listeners and style bindings the panel set up.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Fit curve panel. Allows to add new Curves, edit them and fit data by their sum.
 *
 */
public class FitCurvePanel extends JPanel implements GraphItemListener {
     
    AppFrame project;
    FitPlot dataset;
    GraphWindow controller;
    DataTable2 curveTable;
    /**
     * Holds the dataset's fit curves, set in setDataset. Table row i is treated as curveList index
     * i by syncCurveSelection, addCurve and onCurveSelectionChanged.
     */
    ArrayList curveList = null;
    
    JCheckBox dataCheckBox = new JCheckBox("Data");
    JCheckBox sumCheckBox = new JCheckBox("Sum");
    private JButton residualButton = new JButton("Residual");
    private StylePreviewPanel dataStyleButton;
    private StylePreviewPanel sumStyleButton;
    
    /**
     * The arrow marks the buttons that open popup menus.
     */
    private JButton addButton = new JButton("Add "+"\u25BC");
    private JButton guessButton = new JButton("Guess "+"\u25BC");
    private JButton deleteButton = new JButton("Delete");
    private JButton fitBySumButton = new JButton("Fit by Sum");
    CurveEditorPanel detailPanel = null;
    private JPopupMenu addMenu = new JPopupMenu();
    private JMenu recentMenu = new JMenu("Recently Used Custom");
    private JPopupMenu guessMenu = new JPopupMenu();
    
    boolean suppressFlag = false;
    /**
     * This is true while syncCurveSelection rewrites the table selection, marking those selection
     * changes as coming from the plot.
     */
    boolean updatingSelection = false;
    
    public FitCurvePanel(AppFrame project, GraphWindow controller) {
        this.project = project;
        this.controller = controller;
        
        this.addButton.setToolTipText("Add new Curve to fit sum");
        this.guessButton.setToolTipText("Automatically guess peaks");
        this.fitBySumButton.setToolTipText("<html>Fit data-baseline by sum of Curves."
                    +"<br>Intervals specifyed in 'Fit Intervals' tab will be used");
        dataCheckBox.setToolTipText("Show data-baseline on plot");
        sumCheckBox.setToolTipText("Show fit sum on plot");
        residualButton.setToolTipText("<html>Hold this button to quickly view residual on plot:"
                +"<br><tt>Residual = Data - Baseline - Fit Sum</tt>"
                +"<br>You can also set all 'Baseline' checkboxes to view residual");
        
        //Fit curve editor panel
        this.detailPanel = new CurveEditorPanel(project, this);
        
        this.curveTable = new DataTable2(project, controller, detailPanel);
        
        //guess menu
        guessMenu.setInvoker(guessButton);
        // Each entry opens the guess dialog for its function rather than adding a curve directly.
        guessMenu.add(createTypeItem(new GaussianAreaFit()));
        guessMenu.add(createTypeItem(new LorentzianAreaFit()));
        guessMenu.addSeparator();
        guessMenu.add(createTypeItem(new GaussianFit()));
        guessMenu.add(createTypeItem(new RedoAction2()));
        
        //add curve item
        for(CurveFunction cf:(ArrayList<CurveFunction>)AppResources.functions) {
            if(cf instanceof FormulaCurveType) {
            }
            // A separator goes before each of these four types, which splits the Add menu into
            // groups.
            if(cf instanceof GaussianAreaFit || cf instanceof GaussianFit 
                    || cf instanceof GaussDerivativeFit || cf instanceof FormulaCurveType) {
                
                this.addMenu.addSeparator();
            }
            // Every registered function gets an item, and the formula type is listed as "Custom
            // Equation".
            this.addMenu.add(createEquationItem(cf));
        }
        
        //add recent last
        this.addMenu.add(this.recentMenu);
        
        
        //listeners
        addButton.addActionListener(new RecentFormulaListener(this));
        guessButton.addActionListener(new GuessMenuListener(this));
        deleteButton.addActionListener(new DeleteCurveListener(this));
        fitBySumButton.addActionListener(new FitBySumListener2(this));
        // Changes on the plot canvas are routed to RefreshTask2 with this panel.
        controller.getPlotCanvas().addChangeListener(new RefreshTask2(this));
        curveTable.getSelectionModel().addListSelectionListener(new TableSelectionSync(this, controller));
        dataCheckBox.addActionListener(new ArrangeFitAction(this));
        sumCheckBox.addActionListener(new ArrangeSecondaryFitAction(this));
        curveTable.addKeyListener(new DeleteKeyHandler(this));
        // The residual overlay shows while the mouse is held on the button, or while space is held
        // when the button has keyboard focus.
        residualButton.addMouseListener(new ResidualMouseListener(this, controller));
        residualButton.addKeyListener(new ResidualKeyListener(this, controller));
        //toolbar
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(5));
        b.add(addButton);
        b.add(Box.createHorizontalStrut(5));
        b.add(guessButton);
        b.add(Box.createHorizontalStrut(10));
        b.add(Box.createHorizontalGlue());
        b.add(fitBySumButton);
        b.add(Box.createHorizontalStrut(5));
        
        //line for baseline/sum buttons
        Box b3 = Box.createHorizontalBox();
        b3.add(Box.createHorizontalStrut(5));
        
        // The style previews bind to the controller's dataset baseline and sum curves at
        // construction time.
        dataStyleButton = new StylePreviewPanel(project, controller.getDataSet().getBaselineCurve());
        b3.add(dataStyleButton);
        b3.add(Box.createHorizontalStrut(3));
        b3.add(dataCheckBox);
        b3.add(Box.createHorizontalStrut(5));
        sumStyleButton = new StylePreviewPanel(project, controller.getDataSet().getSumCurve());
        b3.add(sumStyleButton);
        b3.add(Box.createHorizontalStrut(3));
        b3.add(sumCheckBox);
        b3.add(Box.createHorizontalStrut(5));
        b3.add(Box.createHorizontalGlue());
        b3.add(residualButton);
        b3.add(Box.createHorizontalStrut(5));
        sumStyleButton.setToolTipText("Click to edit fit sum curve style");
        dataStyleButton.setToolTipText("Click to edit data curve style");
        
        //curve table
        Box b4 = Box.createHorizontalBox();
        b4.add(new JScrollPane(curveTable));
        // The large preferred size lets the table claim the spare height in the vertical box.
        b4.setPreferredSize(new Dimension(2000,2000));
        
        //consolidate
        Box b2 = Box.createVerticalBox();
        b2.add(b4);
        b2.add(Box.createVerticalStrut(3));
        b2.add(b3);
        b2.add(Box.createVerticalStrut(7));
        b2.add(b);
        b2.add(Box.createVerticalStrut(5));
        
        setLayout(new BorderLayout());
        JSplitPane split = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT, b2, detailPanel);    
        split.setContinuousLayout(true);
        add(split, BorderLayout.CENTER);
        
        //ensure detail area is also shown
        split.setDividerLocation(0.5);
        // Any extra height from resizing is split evenly between the curve list and the editor.
        split.setResizeWeight(0.5);
        
        // This calls the overridden setEnabled below, so every listed control starts enabled.
        this.setEnabled(true);
    }
    
    public void setDataset(FitPlot dataset) {
        // Listeners are moved from the old dataset's baseline and sum curves to the new ones, so
        // the panel does not listen to both datasets.
        if(this.dataset != null) { //remove listeners
            this.dataset.getBaselineCurve().removeListener(this);
            this.dataset.getSumCurve().removeListener(this);
        }           
        
        this.dataset = dataset;
        
        if(this.dataset != null) {
            this.dataset.getBaselineCurve().addListener(this);
            this.dataset.getSumCurve().addListener(this);
        }        
        
        curveList = this.dataset.getFitCurves();
        
        //deselect all curves
        for(Curve c:(ArrayList<Curve>)curveList) {
            // Each fit curve starts unselected and unlocked when a dataset is attached.
            c.setSelected(false);
            c.setLocked(false);
        }
        
        // The table and editor are pointed at the new dataset before updateCheckBoxes reads its
        // visibility flags.
        curveTable.setCurveSet(this.dataset);
        curveTable.refreshAll();
        detailPanel.setFit(this.dataset);
        
        //update button states
        this.updateCheckBoxes();
    }
    
    public void clearCurveSelection() {
        curveTable.clearSelection();
    }
    
    /**
     * Rebuilds the table selection from the plot. It clears the selection, then adds the row of
     * each selected Curve found in curveList; non-curve items and curves outside this fit are
     * skipped. For example, a selection holding the curve at index 2 and a data series selects
     * only row 2.
     */
    final void syncCurveSelection() {        
        // The flag covers the whole rebuild, including the clearSelection call, which also changes
        // the selection.
        this.updatingSelection = true; //suppress updates
        curveTable.clearSelection();
        Iterator iter = controller.getPlotCanvas().getSelectedItems().iterator();
        ChartItem item;
        while(iter.hasNext()) {
            item = (ChartItem)iter.next();
            if(item instanceof Curve) {
                int ind = curveList.indexOf((Curve)item);
                if(ind >= 0) {
                     curveTable.addRowSelectionInterval(ind, ind);
                }                
            }
        }
        this.updatingSelection = false;
    }
    
    /**
     * Enables/disables all controls.
     */
    @Override
    public void setEnabled(boolean enable) {
        // Only these seven controls are toggled; the residual button is not among them.
        addButton.setEnabled(enable);
        guessButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
        fitBySumButton.setEnabled(enable);
        curveTable.setEnabled(enable);
        dataCheckBox.setEnabled(enable);
        sumCheckBox.setEnabled(enable);
    }
    
    public GraphWindow getController() {
        return controller;
    }
    
    /**
     * Builds a Guess menu item labelled with the function's display name.
     */
    private JMenuItem createTypeItem(CurveFunction function) {
        JMenuItem item = new JMenuItem(function.getDisplayName());
        item.addActionListener(new EditEquationListener(this, function));
        return item;           
    }
    
    /**
     * Builds an Add menu item for a curve type, and returns null if building the item throws.
     */
    private JMenuItem createEquationItem(CurveFunction type){
        try{           
            String name = type.getDisplayName();
            if(type instanceof FormulaCurveType) 
                name = "Custom Equation";
            JMenuItem item = new JMenuItem(name);            
            item.addActionListener(new AddCurveListener(this, type));
            return item;
        }
        catch(Exception e) {
            //do nothing
        }
        return null;
    }
    
    /**
     * The guess menu opens at the button's bottom-left corner in screen coordinates.
     */
    final void showGuessMenu() {
        Point p = guessButton.getLocationOnScreen();
        Dimension d = guessButton.getSize();
        guessMenu.setLocation(p.x, p.y+d.height);
        guessMenu.setVisible(true);
    }
    
    /**
     * The recent formulas submenu is rebuilt from preferences each time the Add menu opens.
     * Entries are read from keys formulac_0 up to formulac_(count-1), and each '$' is turned back
     * into a newline.
     */
    final void showAddMenu() {
        
        //recent formulas submenu
        recentMenu.removeAll();
        
        // A count of zero or less shows a single disabled "None" item.
        int count = Application.getPreferences().getIntOr("formulac_count", 0);
        if(count <= 0) {
            JMenuItem item = new JMenuItem("None");
            item.setEnabled(false);
            recentMenu.add(item);
        }
        else {
            for(int i=0;i<count;i++) {
                String formula = Application.getPreferences().getStringOr("formulac_"+i, "");
                formula = formula.replace('$','\n');
                String name = formula;
                // Labels over 60 characters keep the first 50 and the last 10, so an 80-character
                // formula shows characters 0 to 49, then " ... ", then 70 to 79. The listener
                // still gets the full formula.
                if(name.length() > 60) {
                    name = name.substring(0, 50)+" ... "+name.substring(name.length()-10, name.length());
                }
                // The html and tt tags render the label in a monospaced font.
                JMenuItem item = new JMenuItem("<html><tt>"+name);
                item.addActionListener(new AddFormulaListener(this, formula));
                recentMenu.add(item);
            }
        }
        
        
        Point p = addButton.getLocationOnScreen();
        Dimension d = addButton.getSize();
        addMenu.setLocation(p.x, p.y+d.height);
        // The invoker is this panel, not the Add button.
        addMenu.setInvoker(this);
        addMenu.setVisible(true);
    }
    
    /**
     * The curve is added through CurveListChangeAction, and then the editor's curve is marked
     * fixed.
     */
    void addCurve(Curve curve) {
        new CurveListChangeAction(project, dataset, curve).execute();
        this.detailPanel.setCurveFixed(true);
        // Selects the last table row, which is the row for the last entry of curveList.
        this.curveTable.setRowSelectionInterval(this.curveList.size()-1, this.curveList.size()-1);
    }
    
    /**
     * The fit itself is delegated to the graph window's sumSelectedCurves.
     */
    final void runFitBySum() {
        this.controller.sumSelectedCurves();
    }
    
    /**
     * Called when Curve selection changes.
     */
    final void onCurveSelectionChanged() {
        //only ONE curve is focused in detailPanel although many can be selected
        int row = curveTable.getSelectedRow();
        // The editor shows a curve only when exactly one in-range row is selected. With none or
        // several selected, it gets null.
        if(curveTable.getSelectedRowCount() == 1 && row >= 0 && row < curveList.size()) {
            // setCurve is called only when the row's curve differs from the one already shown, so
            // reselecting the same row leaves the editor untouched.
            if(!((Curve)curveList.get(row)).equals(detailPanel.getCurve())) {
                detailPanel.setCurve((Curve)curveList.get(row));
            }
        }
        else {
            detailPanel.setCurve((Curve)null);
        }
    }

    /**
     * Reports the editor's edit-interval state.
     */
    public boolean isDetailShown() {
        return detailPanel.isEditInterval();
    }

    public void addDetailListener(ActionListener listener) {
        detailPanel.addEditIntervalListener(listener);
    }
    
    /**
     * Mirrors the baseline and sum curve visibility into the two check boxes.
     */
    private void updateCheckBoxes() {
        dataCheckBox.setSelected(dataset.getBaselineCurve().isVisible());
        sumCheckBox.setSelected(dataset.getSumCurve().isVisible());
    }
    
    @Override
    public void onItemChanged(ChartItem item, int type) {
        // Only change type 1 refreshes the check boxes; other change types are ignored.
        if(1 == type) {
            this.updateCheckBoxes();
        }
    }

    /**
     * Dataset listeners are removed only if a dataset was attached. The style previews and the
     * editor are always detached.
     */
    public void detachListeners() {
        if(dataset != null) {
            dataset.getBaselineCurve().removeListener(this);
            dataset.getSumCurve().removeListener(this);
        }
        this.dataStyleButton.detachStyle();
        this.sumStyleButton.detachStyle();
        this.detailPanel.detach();
    }
}
