/*
 * Builds the main Swing toolbar of icon buttons and tool toggles and routes their clicks to the
 * plot being shown. The constructor sets icons and shortcut tooltips, puts eight tool toggles in
 * one ButtonGroup, adds buttons in display order, attaches listeners built with this toolbar or
 * the owner's viewer, and registers an observer with the owner's listener registry.
 * setSelectedObject derives activeGraph from the selected panel and enables controls to match,
 * while switchGraph keeps the toolbar registered on that graph's canvas only. Edit modes 0, 2 and
 * 3 stand for zoom, selection and hand, and 4 for drawing.
 */
package dorvira;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

public final class PlotToolBar extends ToolBar implements ModelListener {
   /**
    * Supplies the viewer, frame, document and undo/redo registry; NewProjectListener reads it
    * through this package-private field.
    */
   AppContext owner;
                                                  //buttons definitions
 private JButton
    newProjectButton=new JButton(),
    createTableButton=new JButton();

 JButton
    createFigureButton=new JButton(),
    fitPlotButton=new JButton();

 private JButton
    importButton=new JButton(),
    openButton=new JButton(),
    saveButton=new JButton(),
    exportButton=new JButton(),
    previewButton=new JButton(),
    undoButton=new JButton(),
    redoButton=new JButton();

 private final JToggleButton
    scaleZoomToggle=new JToggleButton(),
    selectToggle=new JToggleButton(),
    handToggle=new JToggleButton();

 private JButton
    zoomInButton=new JButton(),
    zoomOutButton=new JButton(),
    bestViewButton=new JButton(),

    xZoomInButton=new JButton(),
    xZoomOutButton=new JButton(),
    yZoomInButton=new JButton(),
    yZoomOutButton=new JButton(),

    arrangeAxesButton=new JButton(),

    addFunctionButton=new JButton();

 private JToggleButton
    textLabelToggle=new JToggleButton(),
    lineToggle=new JToggleButton(),
    arrowToggle=new JToggleButton(),
    rectangleToggle=new JToggleButton(),
    ellipseToggle=new JToggleButton();

 private JButton
    insertImageButton=new JButton();

 /**
  * Kept outside the tools group, so it toggles independently of the current tool.
  */
 JToggleButton
    dimensionsToggle=new JToggleButton();


 private JButton
   spareButtonA=new JButton(),
   spareButtonB=new JButton();

 private static final int[] defaultBounds={-1,50,200,50};

 private int lastToolIndex=0;
 // tool ids: 0 - scale zoom, 2 - selection, 3 - hand, 4 - drawing
 private int defaultTool=2;
 /**
  * Cleared when a drawing tool is chosen with Shift held, so onActivate then keeps that tool
  * instead of falling back to defaultTool.
  */
 boolean autoSelect=true;
 /**
  * Last object passed to setSelectedObject; may be null.
  */
 CurvePanel selectedObject=null;
 /**
  * Graph whose canvas the toolbar drives and listens to; null disables the plot controls, and
  * ZoomInListener, ZoomOutListener and BestViewListener skip their call while it is null.
  */
 PlotPanel2 activeGraph=null;


 //------------------------------------------------------------------
 public PlotToolBar(AppContext owner) {
   super();
   this.owner=owner;
   setRollover(true);
   setFocusable(false);
   setFloatable(false);
                                      //define button appearance and actions
   String cltStr=BrowserLauncher.getCtrlLabel();
   // Modifier-key labels from BrowserLauncher are spliced into the shortcut hints of the tooltips
   // below and in refreshUndoRedo.
   String shiftStr=BrowserLauncher.getShiftLabel();

   newProjectButton.setIcon(Icons.newIcon);
   newProjectButton.setToolTipText("New Project");

   createTableButton.setIcon(Icons.tableIcon);
   createTableButton.setToolTipText("Create new Table ("+cltStr+"+T)");

   importButton.setIcon(Icons.importIcon);
   importButton.setToolTipText("Import text table... ("+cltStr+"+I)");

   openButton.setIcon(Icons.openIcon);
   openButton.setToolTipText("Open Project... ("+cltStr+"+O)");

   saveButton.setIcon(Icons.saveIcon);
   saveButton.setToolTipText("Save Project ("+cltStr+"+S)");

   previewButton.setIcon(Icons.previewIcon);
   previewButton.setToolTipText("Image preview ("+cltStr+"+"+shiftStr+"+P)");

   exportButton.setIcon(Icons.exportIcon);
   exportButton.setToolTipText("Export... ("+cltStr+"+E)");

   undoButton.setIcon(Icons.undoIcon);
   undoButton.setToolTipText("Undo ("+cltStr+"+Z)");

   redoButton.setIcon(Icons.redoIcon);
   redoButton.setToolTipText("Redo ("+cltStr+"+"+shiftStr+"+Z)");

   fitPlotButton.setIcon(Icons.graphIcon);
   fitPlotButton.setToolTipText("Create Fit Plot");

   createFigureButton.setIcon(Icons.plotIcon);
   createFigureButton.setToolTipText("Create Figure");

   selectToggle.setIcon(Icons.instrCursorIcon);
   selectToggle.setToolTipText("Selection tool");

   scaleZoomToggle.setIcon(Icons.instrZoomIcon);
   scaleZoomToggle.setToolTipText("Scale zooming tool");

   handToggle.setIcon(Icons.instrHandIcon);
   handToggle.setToolTipText("Hand tool");

   zoomInButton.setIcon(Icons.zoomPlusIcon);
   zoomInButton.setToolTipText("Scale zoom in (Mouse Left+Scroll)");

   zoomOutButton.setIcon(Icons.zoomMinusIcon);
   zoomOutButton.setToolTipText("Scale zoom out (Mouse Left+Scroll)");

   bestViewButton.setIcon(Icons.zoomFullIcon);
   bestViewButton.setToolTipText("Scale: Best view");

   xZoomInButton.setIcon(Icons.zoomHorPlusIcon);
   xZoomInButton.setToolTipText("X scale zoom in ("+cltStr+"+"+shiftStr+"+Scroll)");

   xZoomOutButton.setIcon(Icons.zoomHorMinusIcon);
   xZoomOutButton.setToolTipText("X scale zoom out ("+cltStr+"+"+shiftStr+"+Scroll)");

   yZoomInButton.setIcon(Icons.zoomVertPlusIcon);
   yZoomInButton.setToolTipText("Y scale zoom in ("+cltStr+"+Scroll)");

   yZoomOutButton.setIcon(Icons.zoomVertMinusIcon);
   yZoomOutButton.setToolTipText("Y scale zoom out ("+cltStr+"+Scroll)");

   arrangeAxesButton.setIcon(Icons.arrangeIcon);
   arrangeAxesButton.setToolTipText("Arrange Axes");

   addFunctionButton.setIcon(Icons.curveIcon);
   addFunctionButton.setToolTipText("Add function");

   textLabelToggle.setIcon(Icons.textIcon);
   // Swing renders tooltips starting with <html> as HTML, giving the italic second line.
   textLabelToggle.setToolTipText("<html>Add text label<br><i>Hold Shift and click to add multiple labels</i>");

   lineToggle.setIcon(Icons.lineIcon2);
   lineToggle.setToolTipText("<html>Draw line<br><i>Hold Shift and click to draw multiple lines</i>");

   arrowToggle.setIcon(Icons.arrowIcon);
   arrowToggle.setToolTipText("<html>Draw arrow<br><i>Hold Shift and click to draw multiple arrows</i>");

   rectangleToggle.setIcon(Icons.rectIcon);
   rectangleToggle.setToolTipText("<html>Draw rectangle<br><i>Hold Shift and click to draw multiple rectangles</i>");

   ellipseToggle.setIcon(Icons.ellipseIcon);
   ellipseToggle.setToolTipText("<html>Draw ellipse<br><i>Hold Shift and click to draw multiple ellipses</i>");

   insertImageButton.setIcon(Icons.imageIcon);
   insertImageButton.setToolTipText("Insert image...");

   spareButtonA.setIcon(Icons.distrVIcon);

   spareButtonB.setIcon(Icons.distrHIcon);

   dimensionsToggle.setIcon(Icons.dimensionsIcon);
   dimensionsToggle.setToolTipText("<html>Show Drawing Dimensions toolbar<br><i>For editing objects size and position</i>");
//group selected
   ButtonGroup toolsGroup=new ButtonGroup();
   // One group over the three navigation and five drawing toggles keeps at most one selected;
   // picking a drawing tool deselects the navigation toggle, so getSelectedTool then returns -1.
   toolsGroup.add(selectToggle);
   toolsGroup.add(scaleZoomToggle);
   toolsGroup.add(handToggle);

   toolsGroup.add(textLabelToggle);
   toolsGroup.add(lineToggle);
   toolsGroup.add(arrowToggle);
   toolsGroup.add(rectangleToggle);
   toolsGroup.add(ellipseToggle);

   // Scale zoom starts selected, though onActivate later falls back to defaultTool 2, selection.
   scaleZoomToggle.setSelected(true);

                                   //buttons added in sequence as displayed
   add(newProjectButton);
   add(openButton);
   add(saveButton);
   add(importButton);
   addSeparator();
   add(createTableButton);
   add(createFigureButton);
   add(fitPlotButton);
   addSeparator();
   add(previewButton);
   add(exportButton);
   addSeparator();
   add(undoButton);
   add(redoButton);
   addSeparator();
   add(selectToggle);
   add(scaleZoomToggle);
   add(handToggle);
   addSeparator();
   add(bestViewButton);
   add(zoomInButton);
   add(zoomOutButton);
   addSeparator();
   add(xZoomInButton);
   add(xZoomOutButton);
   add(yZoomInButton);
   add(yZoomOutButton);
   addSeparator();
   add(textLabelToggle);
   add(lineToggle);
   add(arrowToggle);
   add(rectangleToggle);
   add(ellipseToggle);
   add(insertImageButton);
   addSeparator();
   add(dimensionsToggle);

   // Runs after every add call, so each button and separator returned by getComponents is made
   // non-focusable; a button added later would keep its focus.
   Component[] allButtons=getComponents();
   for(Component currentComp : allButtons)
     currentComp.setFocusable(false);
                                      //add listeners
   newProjectButton.addActionListener(new NewProjectListener(this));
   // Document commands get action objects built from the owner's viewer and a label string.
   createTableButton.addActionListener(new ReprocessAction(owner.getViewer(), "New Table"));
   openButton.addActionListener(new ResetViewAction2(owner.getViewer(), "Open Project..."));
   saveButton.addActionListener(new LayoutAction(owner.getViewer(), "Save Project"));
   importButton.addActionListener(new UndoAction3(owner.getViewer(), "Import Text Table..."));
   undoButton.addActionListener(new UndoListener(this));
   redoButton.addActionListener(new RedoListener(this));
   exportButton.addActionListener(new ZoomAction(owner.getViewer(), "Export..."));
   previewButton.addActionListener(new PanAction(owner.getViewer(), "Image Preview"));

   zoomInButton.addActionListener(new ZoomInListener(this));
   zoomOutButton.addActionListener(new ZoomOutListener(this));
   bestViewButton.addActionListener(new BestViewListener(this));
   // The two flags differ per button: the x buttons pass true first, the zoom-in buttons pass true
   // second.
   xZoomInButton.addActionListener(new AxisZoomAction(this, true, true));
   xZoomOutButton.addActionListener(new AxisZoomAction(this, true, false));
   yZoomInButton.addActionListener(new AxisZoomAction(this, false, true));
   yZoomOutButton.addActionListener(new AxisZoomAction(this, false, false));
   scaleZoomToggle.addActionListener(new RefreshAction1(this));
   selectToggle.addActionListener(new RefreshAction2(this));
   handToggle.addActionListener(new RefreshAction3(this));
   fitPlotButton.addActionListener(new ShowContextMenuAction(this));
   createFigureButton.addActionListener(new ContextMenuOrFallbackAction(this));
   textLabelToggle.addActionListener(new ModifierToggleAction(this));
   lineToggle.addActionListener(new EventAction10(this));
   arrowToggle.addActionListener(new EventAction11(this));
   rectangleToggle.addActionListener(new EventAction12(this));
   ellipseToggle.addActionListener(new EventAction13(this));
   insertImageButton.addActionListener(new InsertImagesAction(this));
   dimensionsToggle.addActionListener(new DimensionsToolbarAction(this));

   owner.getListeners().addListener(new ToolBarDocumentObserver(this));

   // Both calls come after all wiring: refreshUndoRedo sets undo, redo and save from the registry,
   // and a null selection disables plot, export, fit and drawing controls until something is
   // selected.
   refreshUndoRedo();
   setSelectedObject((CurvePanel)null);
 }

 /**
  * Registers each chosen file with the document settings to get an id and inserts that id into the
  * active graph's canvas; a null chooser result does nothing. It relies on activeGraph being set,
  * and setSelectedObject enables insertImageButton only when it is.
  */
 final void insertImages(){
   File[] files=FileChooserUtil.chooseFiles(owner.getFrame(),"Insert Image(s)",null,"insert_image");
   if(files!=null) {
     ArrayList<File> notAdded=new ArrayList<File>();
     int imageId;
     for(File file : files) {
       try {
         imageId=owner.getDocument().getSettings().addFile(file);
         activeGraph.getPlotCanvas().insertImage(imageId);
       } catch(IOException ex) {
         notAdded.add(file);
       }
     }

     // An IOException from one file does not stop the loop; a single dialog lists each failed file
     // name on its own line.
     if(!notAdded.isEmpty()) {
       StringBuilder names=new StringBuilder("The following image(s) could not be loaded:");
       for(File file : notAdded)
         names.append("\n").append(file.getName());
       JOptionPane.showMessageDialog(owner.getFrame(), names.toString(), "Insert Image(s)", JOptionPane.ERROR_MESSAGE);
     }
   }
 }

 /**
  * Puts the canvas into drawing edit mode 4 with the given tool index. A Shift-click sets
  * SHIFT_MASK, so the masked value is non-zero and autoSelect becomes false; with no active graph
  * nothing changes.
  */
 public void applyTool(int index, ActionEvent ev){
    if(activeGraph!=null){
      activeGraph.getPlotCanvas().setToolMode(index);
      activeGraph.getPlotCanvas().setEditMode(4);
      autoSelect=(ev.getModifiers()&ActionEvent.SHIFT_MASK)==0;
    }
 }


 //=====================================
 public final void refreshUndoRedo(){
   // Enables undo, redo and save from the registry's state, then rewrites the tooltips to name the
   // next command, e.g. "Undo " plus its description and the shortcut.
   undoButton.setEnabled(owner.getListeners().canUndo());
   redoButton.setEnabled(owner.getListeners().canRedo());
   saveButton.setEnabled(owner.getListeners().isModified());

   String cltStr=BrowserLauncher.getCtrlLabel();
   String shiftStr=BrowserLauncher.getShiftLabel();

   Command2 command;

   // The command is only fetched when canUndo reports true, and likewise for redo below.
   if(owner.getListeners().canUndo()){
    command=owner.getListeners().getUndoCommand();
    undoButton.setToolTipText("Undo "+command.getDescription()+" ("+cltStr+"+Z)");
   }
   else
    undoButton.setToolTipText("Nothing to Undo ("+cltStr+"+Z)");

   if(owner.getListeners().canRedo()){
    command=owner.getListeners().getRedoCommand();
    redoButton.setToolTipText("Redo "+command.getDescription()+" ("+cltStr+"+"+shiftStr+"+Z)");
   }
   else
    redoButton.setToolTipText("Nothing to Redo ("+cltStr+"+"+shiftStr+"+Z)");
 }


 /**
  * Preview, zoom buttons and navigation toggles share one enabled state; drawing tools are set
  * separately in setSelectedObject.
  */
 private void setPlotControlsEnabled(boolean enabled){
    previewButton.setEnabled(enabled);
    zoomInButton.setEnabled(enabled);
    zoomOutButton.setEnabled(enabled);
    bestViewButton.setEnabled(enabled);

    xZoomInButton.setEnabled(enabled);
    xZoomOutButton.setEnabled(enabled);
    yZoomInButton.setEnabled(enabled);
    yZoomOutButton.setEnabled(enabled);

    scaleZoomToggle.setEnabled(enabled);
    selectToggle.setEnabled(enabled);
    handToggle.setEnabled(enabled);
 }

 /**
  * Removal must use the old field value before it is replaced, or the old canvas would keep this
  * listener. The selected navigation tool is applied to the new canvas before registering, and a
  * null graph leaves no registration and disables the plot controls.
  */
 private void switchGraph(PlotPanel2 graph){
   if(activeGraph!=null)
     activeGraph.getPlotCanvas().removeChangeListener(this);

   activeGraph=graph;

   applyToolSelection();

   if(activeGraph!=null)
     activeGraph.getPlotCanvas().addChangeListener(this);

   setPlotControlsEnabled(activeGraph!=null);
 }


 /**
  * Unlike setSelectedObject, leaves selectedObject and the drawing, export and fit buttons
  * unchanged.
  */
 public void setActiveGraph(PlotPanel2 graph){
   switchGraph(graph);
 }

 /**
  * A FitPanel gives its plot view as active graph and a FigurePanel its graph; any other object,
  * or null, clears it.
  */
 public void setSelectedObject(CurvePanel object){
   setIgnoreRepaint(true);
   selectedObject=object;

   if(object instanceof FitPanel){
     switchGraph(((FitPanel)object).getPlotView());
   }
   else if(object instanceof FigurePanel){
     switchGraph(((FigurePanel)object).getGraph());
   }
   else
     switchGraph(null);

   setFitPlotEnabled(object!=null && object instanceof TableView);

   exportButton.setEnabled(object!=null);
   // E.g. a TableView gives "Export Table..." with the button enabled; null gives "Export
   // Image..." with it disabled.
   exportButton.setToolTipText("Export "+(object instanceof TableView ? "Table" : "Image")+
                                       "... ("+BrowserLauncher.getCtrlLabel()+"+E)");

    //add drawing enabled
   boolean addingEnabled=object!=null && activeGraph!=null;
   // Needs both an object and a graph, so only a FitPanel or FigurePanel with a non-null graph
   // enables drawing.
   textLabelToggle.setEnabled(addingEnabled);
   lineToggle.setEnabled(addingEnabled);
   arrowToggle.setEnabled(addingEnabled);
   rectangleToggle.setEnabled(addingEnabled);
   ellipseToggle.setEnabled(addingEnabled);

   insertImageButton.setEnabled(addingEnabled);
   spareButtonA.setEnabled(addingEnabled);
   spareButtonB.setEnabled(addingEnabled);

   setIgnoreRepaint(false);
 }

 /**
  * Sends the selected navigation toggle to the canvas as edit mode 0, 2 or 3; when a drawing
  * toggle holds the selection none match and the canvas mode is kept.
  */
 final void applyToolSelection(){
   if(activeGraph!=null){
     if(scaleZoomToggle.isSelected())
       activeGraph.getPlotCanvas().setEditMode(0);

     if(selectToggle.isSelected())
       activeGraph.getPlotCanvas().setEditMode(2);

     if(handToggle.isSelected())
       activeGraph.getPlotCanvas().setEditMode(3);
   }

 }

 public PlotPanel2 getActiveGraph() {
   return activeGraph;
 }

 /**
  * When disabled the tooltip gains a second HTML line saying a table must be opened first.
  */
 private void setFitPlotEnabled(boolean enabled){
   fitPlotButton.setEnabled(enabled);
   fitPlotButton.setToolTipText("<html>Create Fit Plot"+(enabled ? "" : " <br>(Open table with data first)"));
 }

 /**
  * Returns 0, 2 or 3 for the selected navigation toggle, or -1 when a drawing toggle holds the
  * group selection.
  */
 public int getSelectedTool(){
  int selectedPlotTool=-1;
  if(scaleZoomToggle.isSelected())
   selectedPlotTool=0;
  if(selectToggle.isSelected())
   selectedPlotTool=2;
  if(handToggle.isSelected())
   selectedPlotTool=3;

  return selectedPlotTool;
 }



  /**
   * Returns getSelectedTool's id, or -1 when no navigation tool is selected.
   */
  public int getToolIndex() {
    int tool=getSelectedTool();
    if(tool>=0)
      return tool;
    else return -1;
  }

  /**
   * Other ids leave the group unchanged; setSelected fires no action event, so callers follow with
   * applyToolSelection to reach the canvas, as onActivate does.
   */
  public void setSelectedTool(int tool) {
    if(tool==0)
      scaleZoomToggle.setSelected(true);

    if(tool==2)
      selectToggle.setSelected(true);

    if(tool==3)
      handToggle.setSelected(true);
  }

  /**
   * Only syncs the toggle's state; setSelected fires no action event, so DimensionsToolbarAction
   * does not run.
   */
  public void setDimensionsVisible(boolean visible){
    dimensionsToggle.setSelected(visible);
  }

  //==========================(ModelListener)==========================
  @Override
  public void axesChanged(Axes axes) {

  }

  /**
   * Like axesChanged, modelClosed and enabledChanged this callback is empty; the toolbar reacts
   * only to cancel.
   */
  @Override
  public void modelChanged() {

  }

  /**
   * A cancelled canvas action is handled like a finished one: onActivate decides whether to revert
   * the tool.
   */
  @Override
  public void cancel() {
   onActivate();
  }

  /**
   * Run when the canvas ends a tool's action.
   */
  public void onActivate() {
   // Reverts to defaultTool unless a Shift-click cleared autoSelect, but also when the canvas is
   // already in mode 2. E.g. after a line drawn without Shift, selectToggle is selected and the
   // canvas gets mode 2.
   if(autoSelect || (activeGraph!=null && activeGraph.getPlotCanvas().getEditMode()==2)){
     setSelectedTool(defaultTool);
     applyToolSelection();
   }
  }

  @Override
  public void modelClosed() {

  }

  @Override
  public void enabledChanged(boolean enabled) {

  }

//================================================================================
}
