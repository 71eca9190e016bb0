package dorvira;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Handles mouse input on the plot canvas: panning, zooming, region selection,
 * dragging and resizing of objects and drawing of new shapes.
 *
 * <p>This class holds a reference to the owning {@link PlotPanel} to
 * read and mutate canvas state in response to user gestures.
 */
class PlotMouseController implements MouseListener, MouseMotionListener, MouseWheelListener
{

    /** Default cursor. */
    private Cursor defaultCursor;
    /** Cursor shown over a graph item handle. */
    private Cursor handCursor;
    /** Cursor shown when hovering over a drawing object. */
    private Cursor objectCursor;
    /** Cursor shown over curve anchors and move handles. */
    private Cursor resizeCursor;
    /** Cursor shown over a sheet in zoom-select mode. */
    private Cursor selectCursor;
    /** Cursor shown over the plot in pan mode. */
    private Cursor crosshairCursor;
    /** Cursor shown while panning. */
    private Cursor moveCursor;
    /** Cursors shown over side handles. */
    private Cursor westResizeCursor;
    /**
     * Shown over a right side handle.
     */
    private Cursor eastResizeCursor;
    /**
     * Shown in editMode 5.
     */
    private Cursor textCursor;
    /**
     * Shown in editMode 4.
     */
    private Cursor crosshairAltCursor;

    /** Press-point in canvas pixels for the current mouse gesture, or null. */
    Point pressPoint;
    /** Data bounds of the active sheet at mouse-press time, used for pan computation. */
    private RectD startViewBounds;
    /** Curve anchor captured on mouse-press, if the user grabbed one. */
    private CornerHandle pressedEndpoint;
    /** Side handle captured on mouse-press, if the user grabbed one. */
    private SideHandle pressedAxis;
    /** Resize handle captured on mouse-press. */
    private HandleHit2 pressedResizeHandle;
    /** DrawingHit captured on mouse-press, if the user grabbed a canvas object. */
    private DrawingHit pressedItem;
    /** Hits of all selected drawings recorded on mouse-press. */
    private ArrayList selectedItems;
    /** Compound undo edit for the current gesture, or null when none was started. */
    CompoundCommand pendingEdit;
    /** True once the current gesture has moved the view or objects; reset at mouse press. */
    private boolean dragMoved;
    /** Set by a single click; a following multi-click is handled only when set. */
    private boolean clickArmed;
    final PlotPanel owner;

    public PlotMouseController(PlotPanel owner)
    {
        this.owner = owner;
        defaultCursor = Icons.arrowCursor;
        handCursor = Icons.handCursor;
        objectCursor = Icons.moveCursor;
        resizeCursor = Icons.movePbCursor;
        selectCursor = Icons.zoomCursor;
        crosshairCursor = Icons.handCursor1;
        moveCursor = Icons.handCursor2;
        // These are the AWT predefined cursors W_RESIZE (10), E_RESIZE (11), TEXT (2) and
        // CROSSHAIR (1).
        westResizeCursor = Cursor.getPredefinedCursor(10);
        eastResizeCursor = Cursor.getPredefinedCursor(11);
        textCursor = Cursor.getPredefinedCursor(2);
        crosshairAltCursor = Cursor.getPredefinedCursor(1);
        pressPoint = null;
        pressedEndpoint = null;
        pressedAxis = null;
        pressedResizeHandle = null;
        pressedItem = null;
        selectedItems = new ArrayList();
        pendingEdit = null;
        dragMoved = false;
        clickArmed = false;
        owner.addFocusListener(new FocusClearHandler(this, owner));
        owner.addChangeListener(new CancelHandler(this, owner));
    }

    /**
     * Clear the press-point and the selection rectangle.
     */
    public void clearPressPoint()
    {
        pressPoint = null;
        owner.selectionRect = null;
    }

    /**
     * Apply a relative offset (dx, dy) to all selected drawing objects,
     * recording the moves as one undo step.
     */
    public void moveSelection(double dx, double dy)
    {
        // Only the call that creates pendingEdit adds the move edits and commits them. If a
        // gesture already holds an edit, the objects still move but no further edits are recorded.
        boolean createEdit = pendingEdit == null;
        if (createEdit)
            pendingEdit = new CompoundCommand("Objects Moving");
        owner.keyMoving = true;
        // The selection model is suspended while objects move and resumed afterwards. It is then
        // updated with an empty set, so listeners see a single update after the move.
        owner.app.getViewer().getMainToolBar().setSuspended(true);
        for (PlotElement element : (ArrayList<PlotElement>)owner.getSelectableDrawings())
        {
            PointD pt = element.getScreenPosition();
            DragResult result = element.dragTo(new PointD(pt.x + dx, pt.y + dy), false);
            if (createEdit && result != null)
                pendingEdit.add(result.getEdit());
        }
        if (createEdit && pendingEdit.size() > 0)
            pendingEdit.commit();
        owner.keyMoving = false;
        owner.app.getViewer().getMainToolBar().setSuspended(false);
        owner.app.getViewer().getMainToolBar().updateSelection(Collections.EMPTY_SET);
        owner.refreshAll();
    }

    /**
     * Handle mouse-wheel scrolling and zooming over the active sheet.
     * Modifier combinations:
     * <ul>
     *   <li>Button 1 held, or Ctrl on Mac – zoom both axes at the wheel position.</li>
     *   <li>No modifier – scroll vertically.</li>
     *   <li>Shift – scroll horizontally.</li>
     *   <li>Shortcut+Shift – zoom horizontally.</li>
     *   <li>Shortcut – zoom vertically.</li>
     * </ul>
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        if (!owner.displaySettings.interactive)
            return;
        owner.commitTextEdit();
        // This drops any edit from the current gesture, so the next drag starts a new undo step.
        pendingEdit = null;
        owner.snapTarget = null;
        // The wheel does nothing unless canvas zoom is exactly 1.0.
        if (owner.zoom != 1.0)
            return;
        PlotRenderer sheet = owner.getActiveSheet();
        if (sheet != null && sheet.containsPoint(e.getPoint()))
        {
            boolean modified = ShortcutUtil.isShortcutDown(e);
            // The wheel zooms both axes while button 1 is held, or on Mac while Ctrl is held.
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 || BrowserLauncher.isMac() && e.isControlDown())
            {
                pressPoint = null;
                owner.selectionRect = null;
                if (e.getWheelRotation() > 0)
                    sheet.zoomAt(sheet.screenToX((double)e.getX()), sheet.screenToY(e.getY()), 0.8695652173913044);
                else
                    sheet.zoomAt(sheet.screenToX((double)e.getX()), sheet.screenToY(e.getY()), 1.15);
            }
            else if (!modified && !e.isShiftDown())
                sheet.scrollY(e.getWheelRotation());
            else if (!modified && e.isShiftDown())
                sheet.scrollX(-e.getWheelRotation());
            else if (modified && e.isShiftDown())
            {
                if (e.getWheelRotation() > 0)
                    sheet.zoomXAt(sheet.screenToX((double)e.getX()), 0.8695652173913044);
                else
                    sheet.zoomXAt(sheet.screenToX((double)e.getX()), 1.15);
            }
            else if (modified && !e.isShiftDown())
            {
                if (e.getWheelRotation() > 0)
                    sheet.zoomYAt(sheet.screenToY(e.getY()), 0.8695652173913044);
                else
                    sheet.zoomYAt(sheet.screenToY(e.getY()), 1.15);
            }
        }
    }

    /** No-op; required by {@link java.awt.event.MouseListener}. */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * Handles plain double-clicks on the canvas; a multi-click that was not
     * preceded by a single click is consumed.
     */
    public void mouseClicked(MouseEvent e)
    {
        // A multi-click is acted on only when a single click armed it first, and it disarms
        // afterwards. Stray double-clicks are therefore swallowed.
        if (e.getClickCount() == 1)
            clickArmed = true;
        else if (!clickArmed)
        {
            e.consume();
            return;
        }
        else
            clickArmed = false;
        // This check comes after the arming step, so click counting stays in step even when the
        // canvas is read-only.
        if (!owner.displaySettings.interactive || owner.displaySettings.readOnly)
        {
            e.consume();
            return;
        }
        Point pt = owner.offsetPoint(e.getPoint());
        HandleHit hit = owner.getHitAt(pt);
        // Double-clicks are handled only when snapping is enabled and Ctrl, Meta and Alt are all
        // up.
        if (owner.snapEnabled && e.getClickCount() == 2 && !e.isControlDown() && !e.isMetaDown() && !e.isAltDown())
            handleClick(pt, hit, e);
    }

    /** Applies a live pan delta to the target sheet while a pan gesture is in progress. */
    private void panView(PlotRenderer sheet, Point pt)
    {
        owner.setCursor(moveCursor);
        dragMoved = true;
        owner.snapTarget = null;
        owner.mousePosition = null;
        // The pan is always computed from the press point and the bounds captured at press time,
        // not from the previous drag event. Deltas therefore do not accumulate rounding.
        sheet.panByPoints(sheet.toDataPoint(pressPoint), sheet.toDataPoint(pt), startViewBounds.getMinX(),
                startViewBounds.getMinY(), startViewBounds.getMaxX(), startViewBounds.getMaxY());
    }

    /**
     * Handle a double-click on a drawing object, a curve anchor or a graph item.
     */
    private void handleClick(Point pt, HandleHit hit, MouseEvent e)
    {
        // A double-click on empty sheet area does nothing except consume the event.
        if ((hit instanceof PlotAreaHit || hit == null) && owner.isInsideSheet(pt))
        {
            e.consume();
            return;
        }
        // This requires a press point. A press cleared earlier, such as outside the canvas or a
        // first press on an AxesHandle, does not start text editing.
        if (hit instanceof DrawingHit && pressPoint != null)
        {
            PlotElement item = ((DrawingHit)hit).getElement();
            if (item instanceof TextLabel && ((TextLabel)item).isVisible())
            {
                // Start editing a text object
                owner.startTextEdit((TextLabel)item, pt);
                updateCursor(pressPoint);
            }
            else if (item.getLink() != null)
            {
                item.getLink().refresh();
            }
            e.consume();
            return;
        }
        if (hit instanceof CornerHandle)
        {
            // double-click on a spline anchor
            CornerHandle endpoint = (CornerHandle)hit;
            CurveFunction function = endpoint.getFunction();
            if (function instanceof SeriesCurveType)
            {
                new SplineAnchorAction((SeriesCurveType)function, endpoint.getIndex()).execute();
                updateCursor(pt);
                e.consume();
                return;
            }
        }
        if (hit instanceof RotateHandle)
        {
            // double-click on a spline curve adds an anchor at the clicked point
            RotateHandle handle = (RotateHandle)hit;
            if (handle.getTarget() instanceof Curve)
            {
                CurveFunction function = ((Curve)handle.getTarget()).getFunction();
                if (function instanceof SeriesCurveType && ((Curve)handle.getTarget()).isSplineEditable())
                {
                    new SplineAnchorAction((SeriesCurveType)function, owner.getSheetPoint(pt)).execute();
                    owner.refreshAll();
                    updateCursor(pt);
                    e.consume();
                    return;
                }
            }
            // Select the item
            owner.app.getOptions().openWindowFor(handle.getTarget());
            e.consume();
            return;
        }
    }

    /**
     * Translate a screen point into data coordinates and send it to
     * {@link CurveMoveAction#mergeOrCreate}.
     */
    private void dragEndpoint(Point pt, PlotRenderer sheet)
    {
        // pt is clamped in place to the sheet's horizontal view bounds, so the anchor cannot be
        // dragged past the visible x range.
        if (pt.x > sheet.getViewBounds().getMaxX())
            pt.x = (int)Math.round(sheet.getViewBounds().getMaxX());
        if (pt.x < sheet.getViewBounds().getMinX())
            pt.x = (int)Math.round(sheet.getViewBounds().getMinX());
        PointD ref = pressedEndpoint.getPosition();
        // New anchor pixel = anchor's pixel at press + pointer delta, converted back to data
        // units. For example, an anchor drawn at x = 100 px, pressed at 105 and dragged to 125
        // lands at 120 px. Grabbing off-centre therefore does not make the anchor jump.
        CurveMoveAction.mergeOrCreate(owner.app, pressedEndpoint.getFunction(), pressedEndpoint.getIndex(),
                new PointD(sheet.screenToX(sheet.xToPixel(ref.x) + (pt.x - pressPoint.x)),
                sheet.screenToY(sheet.yToPixel(ref.y) + (pt.y - pressPoint.y))));
    }

    /**
     * Move the anchor drawing object and all other selected objects by the
     * same delta as they are dragged, collecting guide lines for snapping.
     * All moves are accumulated into the compound undo buffer for this gesture.
     */
    private void dragSelection(Point pt, MouseEvent e)
    {
        owner.guideLines.clear();
        // There is a 3 px dead zone until the first real move. After dragMoved is set, even 1 px
        // changes are applied.
        if (!dragMoved && pt.distance(pressPoint) <= 3.0)
            return;
        owner.locked = true;
        owner.app.getViewer().getMainToolBar().setSuspended(true);
        // The compound edit is created, filled and committed only on the first drag event of a
        // gesture. Later events find pendingEdit non-null, so they move the objects without adding
        // edits. mousePressed and mouseReleased set it back to null.
        boolean createEdit = pendingEdit == null;
        if (createEdit)
            pendingEdit = new CompoundCommand("Objects Moving");
        PointD origin = pressedItem.getOrigin();
        // Snapping is on unless Meta or Ctrl is held. The press offset within the element is
        // passed along as well.
        DragResult result = pressedItem.getElement().moveTo(new PointD(origin.x + pt.x - pressPoint.x, origin.y + pt.y - pressPoint.y),
                !e.isMetaDown() && !e.isControlDown(), new PointD(pressPoint.x - origin.x, pressPoint.y - origin.y));
        // The delta is taken from the position the pressed element actually reached after
        // snapping, not from the raw pointer. That way the other selected objects follow the
        // snapped move. For example, origin 100 snapped to 96 gives deltaX = -4.
        double deltaX  = (result.getEndX() - origin.x);
        double deltaY  = (result.getEndY() - origin.y);
        if (result.getGuideX() != null)
            owner.guideLines.add(result.getGuideX());
        if (result.getGuideY() != null)
            owner.guideLines.add(result.getGuideY());
        if (createEdit)
        {
            CommandBuilder edit = result.getEdit();
            pendingEdit.add(edit);
        }
        // The pressed element is skipped here because moveTo above has already placed it. Its
        // equality with each recorded hit decides the skip.
        for (int i = 0; i < selectedItems.size(); i++)
        {
            if (!((DrawingHit)selectedItems.get(i)).getElement().equals(pressedItem.getElement()))
            {
                origin = ((DrawingHit)selectedItems.get(i)).getOrigin();
                result = ((DrawingHit)selectedItems.get(i)).getElement().dragTo(new PointD(origin.x + deltaX, origin.y + deltaY), false);
                if (result != null)
                {
                    if (result.getGuideX() != null)
                        owner.guideLines.add(result.getGuideX());
                    if (result.getGuideY() != null)
                        owner.guideLines.add(result.getGuideY());
                    if (createEdit)
                    {
                        CommandBuilder edit = result.getEdit();
                        pendingEdit.add(edit);
                    }
                }
            }
        }
        if (createEdit)
            pendingEdit.commit();
        owner.locked = false;
        owner.refreshAll();
        owner.app.getViewer().getMainToolBar().setSuspended(false);
        owner.app.getViewer().getMainToolBar().updateSelection(Collections.EMPTY_SET);
        dragMoved = true;
    }

    /**
     * Move the grabbed side handle to the x value under the pointer,
     * clamped to the sheet's view and extended bounds.
     */
    private void dragAxisValue(Point pt, PlotRenderer sheet)
    {
        if (pt.x > sheet.getViewBounds().getMaxX())
            pt.x = (int)Math.round(sheet.getViewBounds().getMaxX());
        if (pt.x < sheet.getViewBounds().getMinX())
            pt.x = (int)Math.round(sheet.getViewBounds().getMinX());
        // The x value is clamped first in pixels to the view, then in data units to the extended
        // bounds. Nothing is moved when the sheet has no interval selection.
        double x = sheet.screenToX((double)pt.x);
        if (x > sheet.getExtendedBounds().getMaxX())
            x = sheet.getExtendedBounds().getMaxX();
        if (x < sheet.getExtendedBounds().getMinX())
            x = sheet.getExtendedBounds().getMinX();
        Intervals selection = sheet.getSelection();
        if (selection != null)
        {
            IntervalMoveAction.mergeOrCreate(owner.app, pressedAxis.getSource(), selection, pressedAxis.isLeft(), x);
        }
    }

    /**
     * Ensure the active plot matches the chart sheet under the pressed
     * point, when the user clicks on an inactive chart.
     */
    private void selectBlockAt(Point pt)
    {
        // Clicks inside the active sheet's view never change the active plot.
        if (owner.getActiveSheet().getViewBounds().contains(pt))
            return;
        PlotRenderer sheet = owner.getSheetAt(pt);
        if (sheet != null && !owner.getActiveSheet().getPlot().equals(sheet.getPlot()))
            owner.setActivePlot(sheet.getPlot());
    }

    /**
     * Start a gesture: captures the handle or object under the pointer and
     * updates the selection.
     */
    public void mousePressed(MouseEvent e)
    {
        if (!owner.displaySettings.interactive)
        {
            e.consume();
            return;
        }
        if (owner.textEditor != null)
        {
            owner.textEditor.requestFocusInWindow();
        }
        else if (owner.snapEnabled)
            owner.requestFocusInWindow();
        Point pt = owner.offsetPoint(e.getPoint());
        // The canvas limit is exclusive, so a press exactly on width or height counts as outside.
        if (pt.x >= owner.canvasSize.width || pt.y >= owner.canvasSize.height)
        {
            // pressed outside the canvas: clear the selection
            pressPoint = null;
            owner.resetSelection();
            owner.repaint();
            return;
        }
        pressPoint = pt;
        dragMoved = false;
        pendingEdit = null;
        // Committing history here closes any edit left open by the previous gesture before a new
        // one can start.
        owner.app.getListeners().commit();
        // In editMode 5 the text label is created on release, so the press only records the point.
        if (owner.editMode == 5)
            return;
        if (owner.editMode == 4)
        {
            owner.resetSelection();
            owner.commitTextEdit();
            owner.tempDrawing = null;
            owner.repaint();
            return;
        }
        HandleHit hit = owner.getHitAt(pt);
        // Every capture field is set or cleared on each press, so a handle grabbed in an earlier
        // gesture never drives this one. At most one of them is non-null, which is why
        // mouseDragged and mouseReleased can test them in sequence.
        pressedAxis = hit instanceof SideHandle ? (SideHandle)hit : null;
        pressedEndpoint = hit instanceof CornerHandle ? (CornerHandle)hit : null;
        pressedResizeHandle = hit instanceof HandleHit2 ? (HandleHit2)hit : null;
        pressedItem = hit instanceof DrawingHit ? (DrawingHit)hit : null;
        owner.focusedDrawing = pressedItem != null ? pressedItem.getElement() : null;
        owner.snapTarget = hit instanceof RotateHandle ? (RotateHandle)hit : null;
        if (pressedResizeHandle == null && pressedItem == null)
        {
            selectBlockAt(pressPoint);
        }
        PlotRenderer sheet = owner.getActiveSheet();
        // A fresh RectD is built so that later pans of the sheet cannot change the reference
        // bounds the pan is measured against.
        startViewBounds = new RectD(sheet.getDataBounds().getMinX(), sheet.getDataBounds().getMinY(), sheet.getDataBounds().getMaxX(),
                sheet.getDataBounds().getMaxY());
        if (!owner.displaySettings.readOnly)
        {
            // Presses on resize handles and curve anchors return before any selection change, so
            // the current selection is what gets resized or edited.
            if (hit instanceof HandleHit2)
            {
                return;
            }
            if (hit instanceof CornerHandle)
            {
                return;
            }
            // Condition for selection reset
            boolean reset = owner.zoom == 1.0 || owner.editMode != 3;
            if (e.getButton() == MouseEvent.BUTTON1)
                reset = reset & !(owner.focusedDrawing != null && owner.focusedDrawing.isSelected()
                        || owner.snapTarget != null && owner.snapTarget.getTarget().isSelected());
            else
                reset = reset & (owner.focusedDrawing != null && !owner.focusedDrawing.isSelected()
                            || owner.snapTarget != null && !owner.snapTarget.getTarget().isSelected());
            if (reset && !ShortcutUtil.isShortcutDown(e) && !e.isShiftDown())
            {
                // An interval selection on the sheet survives presses on empty space or side
                // handles. It is cleared only when a graph item or drawing is hit.
                if (owner.getActiveSheet().getSelection() == null || hit instanceof RotateHandle || hit instanceof DrawingHit)
                {
                    owner.resetSelection();
                }
                owner.repaint();
                updateCursor(pressPoint);
            }
            if (hit instanceof DrawingHit)
            {
                selectOnPress(e);
                return;
            }
            if (hit instanceof RotateHandle && !e.isAltDown())
            {
                toggleHandleState(e);
            }
        }
        if ((hit == null || hit instanceof RotateHandle)
                && (owner.editMode == 3 || !BrowserLauncher.isMac() && (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) > 0)
                && (owner.zoom != 1.0 || owner.getActiveSheet().containsPoint(pressPoint)))
        {
            owner.setCursor(moveCursor);
        }
    }

    /** Mouse button is pressed on the RotateHandle of a graph item: update its selection. */
    private void toggleHandleState(MouseEvent e)
    {
        // A plain press only ever selects the item; Shortcut or Shift toggles it.
        if (!owner.snapEnabled)
            return;
        PlotRenderer sheet = owner.snapTarget.getRenderer();
        if (sheet != null)
            owner.setActivePlot(sheet.getPlot());
        GraphItem item = owner.snapTarget.getTarget();
        if (!ShortcutUtil.isShortcutDown(e) && !e.isShiftDown())
        {
            if (!item.isSelected())
            {
                item.setSelected(true);
                owner.fireChanged();
            }
        }
        else
        {
            item.setSelected(!item.isSelected());
            owner.fireChanged();
        }
    }

    /**
     * React to a canvas object being pressed: toggle selection when the
     * shortcut or shift modifier is held, or select it otherwise,
     * then build a {@link DrawingHit} for subsequent drag operations.
     */
    private void selectOnPress(MouseEvent e)
    {
        PlotElement item = pressedItem.getElement();
        boolean wasSelected = item.isSelected();
        // Pressing an AxesHandle of an unselected sheet activates the plot whose model owns it.
        if (item instanceof AxesHandle && !owner.getActiveSheet().getController().isSelected())
        {
            // activate the plot whose model owns the pressed handle
            Iterator iterator = owner.sheets.iterator();
            while (iterator.hasNext())
            {
                PlotRenderer sheet = (PlotRenderer)iterator.next();
                if (sheet.getPlot().getModel() == ((AxesHandle)item).getModel())
                {
                    owner.setActivePlot(sheet.getPlot());
                    break;
                }
            }
        }
        if (ShortcutUtil.isShortcutDown(e) || e.isShiftDown())
        {
            if (item.isSelected())
                owner.deselectDrawing(item);
            else if (e.isShiftDown())
            {
                // Shift first tries a sibling range and falls back to a single selection.
                if (!owner.selectSiblingRange(item))
                    owner.selectDrawing(item);
            }
            else
                owner.selectDrawing(item);
            owner.notifyRepaint();
        }
        else if (!item.isSelected())
        {
            owner.selectDrawing(item);
            owner.notifyRepaint();
        }
        // The pressed hit is replaced by its topmost selected ancestor, so dragging a child of a
        // selected group moves the whole group. selectedItems is rebuilt from the current
        // selection, and dragSelection moves every entry in it.
        pressedItem = new DrawingHit(findSelectableParent(item));
        selectedItems.clear();
        for (PlotElement element : (ArrayList<PlotElement>)owner.getSelectableDrawings())
            selectedItems.add(new DrawingHit(element));
        owner.repaint();
        updateCursor(pressPoint);
        // A press that newly selects an AxesHandle outside editMode 2 drops the press point. The
        // first press therefore only selects it, and the following drag neither moves it nor
        // starts a rubber band.
        if (item instanceof AxesHandle && !wasSelected && owner.editMode != 2)
            clearPressPoint();
    }

    /** Walk up the parent chain and return the topmost selected ancestor, or the item itself. */
    private PlotElement findSelectableParent(PlotElement item)
    {
        PlotElement pm = item;
        while ((item = item.getParent()) != null)
        {
            // A GuideDrawing parent is skipped in favour of its own parent.
            if (item instanceof GuideDrawing)
                item = item.getParent();
            if (item.isSelected())
                pm = item;
        }
        return pm;
    }

    /**
     * Dispatch mouse-drag events to the appropriate handler based on the
     * current gesture: pan, object-drag, handle-drag, or selection-rect update.
     */
    public void mouseDragged(MouseEvent e)
    {
        if (e.isPopupTrigger())
            return;
        Point pt = owner.offsetPoint(e.getPoint());
        PlotRenderer sheet = owner.getActiveSheet();
        if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) > 0)
        {
            owner.mousePosition = null;
            if (owner.editMode == 5)
            {
                e.consume();
                return;
            }
            if (pressPoint != null)
            {
                // The order matters: shape drawing, then resize handle, then anchor, then object
                // drag, then side handle. The first match consumes the event and no later case
                // runs.
                if (owner.editMode == 4)
                {
                    // new drawing from press point to the current point
                    dragNewShape(pt, e);
                    e.consume();
                    return;
                }
                if (pressedResizeHandle != null)
                {
                    resizeObject(pt, e);
                    e.consume();
                    return;
                }
                if (pressedEndpoint != null)
                {
                    dragEndpoint(pt, sheet);
                    e.consume();
                    return;
                }
                if (pressedItem != null && selectedItems.size() > 0)
                {
                    dragSelection(pt, e);
                    e.consume();
                    return;
                }
                if (pressedAxis != null)
                {
                    dragAxisValue(pt, sheet);
                    e.consume();
                    return;
                }
            }
            if (owner.editMode == 0 && (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) > 0)
            {
                updateRubberBand(sheet, pt);
                e.consume();
                return;
            }
            if (!owner.displaySettings.readOnly && owner.editMode == 2)
            {
                dragRubberBand(pt, e);
                e.consume();
                return;
            }
        }
        // Panning is reached from pan mode, or on non-Mac systems from a right-button drag. It
        // needs a press inside the sheet and a 3 px dead zone before the first move.
        if ((owner.editMode == 3 || !BrowserLauncher.isMac() && (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) > 0)
                && owner.zoom == 1.0 && pressPoint != null && sheet.containsPoint(pressPoint)
                && (dragMoved || pt.distance(pressPoint) > 3.0))
        {
            panView(sheet, pt);
        }
    }

    /** Update the selection rectangle while dragging and select the objects inside it. */
    private void dragRubberBand(Point pt, MouseEvent e)
    {
        if (pressPoint != null && (dragMoved || pt.distance(pressPoint) > 3.0))
        {
            int x = Math.min(pressPoint.x, pt.x);
            int y = Math.min(pressPoint.y, pt.y);
            owner.selectionRect = new Rectangle(x, y, Math.abs(pt.x - pressPoint.x), Math.abs(pt.y - pressPoint.y));
            dragMoved = true;
            owner.selectInRect(owner.selectionRect, !e.isControlDown());
            owner.repaint();
        }
    }

    /** Update the zoom-selection rectangle while dragging. */
    private void updateRubberBand(PlotRenderer sheet, Point pt)
    {
        // Both axes must exceed 15 px. The same threshold is used on release, so a rectangle is
        // shown only when releasing would apply it.
        if (pressPoint != null && sheet.containsPoint(pressPoint) && Math.abs(pressPoint.x - pt.x) > 15
                && Math.abs(pressPoint.y - pt.y) > 15)
        {
            int x = Math.min(pressPoint.x, pt.x);
            int y = Math.min(pressPoint.y, pt.y);
            owner.selectionRect = new Rectangle(x, y, Math.abs(pt.x - pressPoint.x), Math.abs(pt.y - pressPoint.y));
            owner.repaint();
        }
        else
        {
            owner.selectionRect = null;
            owner.repaint();
        }
    }

    /** Create the new shape on the first move and size it to the dragged area. */
    private void dragNewShape(Point pt, MouseEvent e)
    {
        PointD coords = owner.getCoords().toModel(pressPoint);
        // The shape is created only once per gesture, after the pointer leaves a 3 px radius.
        // Later drags only resize it.
        if (owner.tempDrawing == null && pt.distance(pressPoint) > 3.0)
        {
            if (owner.toolMode == 10)
                owner.tempDrawing = Decoration.createLine();
            else if (owner.toolMode == 11)
                owner.tempDrawing = Decoration.createArrowLine();
            else if (owner.toolMode == 12)
                owner.tempDrawing = Decoration.createRect();
            else if (owner.toolMode == 13)
                owner.tempDrawing = Decoration.createEllipse();
            owner.tempDrawing.setX(coords.x);
            owner.tempDrawing.setY(coords.y);
            new DrawingAction(owner.drawingsModel, owner.tempDrawing).execute();
        }
        if (owner.tempDrawing != null)
        {
            // Pixel deltas are divided by the coordinate scale, so x and y are in data units
            // measured from the press point.
            double x = ((double)pt.x - (double)pressPoint.x) / owner.getCoords().getScaleX();
            double y = ((double)pt.y - (double)pressPoint.y) / owner.getCoords().getScaleY();
            String typeName = owner.tempDrawing.getTypeName();
            if (!"line".equals(typeName))
            {
                if (e.isShiftDown())
                {
                    // Shift makes rectangles and ellipses square, keeping each direction's sign.
                    // For example, x = 30 and y = -10 become x = 10 and y = -10.
                    double size = Math.min(Math.abs(x), Math.abs(y));
                    y = Math.signum(y) * size;
                    x = Math.signum(x) * size;
                }
            }
            if ("line".equals(typeName))
            {
                if (!e.isShiftDown())
                {
                    double xx = x;
                    double yy = y;
                    // Line components under 4 px snap to zero, making near-horizontal and
                    // near-vertical lines exact.
                    if (Math.abs(xx) * owner.getCoords().getScaleX() < 4.0)
                        xx = 0.0;
                    if (Math.abs(yy) * owner.getCoords().getScaleY() < 4.0)
                        yy = 0.0;
                    // When |dy| and |dx| differ by under 5.68 px, dy is forced to the magnitude of
                    // dx. For example, dx = 20 px and dy = 17 px become dy = 20 px.
                    if (Math.abs(Math.abs(yy) - Math.abs(xx)) * owner.getCoords().getScaleY() < 5.68)
                        // snap to the diagonal when close to 45 degrees
                        yy = Math.signum(yy) * Math.abs(xx);
                    x = xx;
                    y = yy;
                }
            }
            // Lines keep a signed width and height so the drag direction is preserved. Other
            // shapes move their origin to the smaller corner and store a positive size.
            if (x >= 0.0 || "line".equals(typeName))
            {
                if (e.isAltDown())
                {
                    // Alt grows the shape around the press point
                    owner.tempDrawing.setX(coords.x - x);
                    // Alt centres the shape on the press point. For example, x = 20 gives X =
                    // press - 20 and width 40.
                    owner.tempDrawing.putDouble("w", 2.0 * x);
                }
                else
                {
                    owner.tempDrawing.setX(coords.x);
                    owner.tempDrawing.putDouble("w", x);
                }
            }
            else if (e.isAltDown())
            {
                owner.tempDrawing.setX(coords.x + x);
                owner.tempDrawing.putDouble("w", -2.0 * x);
            }
            else
            {
                owner.tempDrawing.setX(coords.x + x);
                owner.tempDrawing.putDouble("w", -x);
            }
            if (y >= 0.0 || "line".equals(typeName))
            {
                if (e.isAltDown())
                {
                    owner.tempDrawing.setY(coords.y - y);
                    owner.tempDrawing.putDouble("h", 2.0 * y);
                }
                else
                {
                    owner.tempDrawing.setY(coords.y);
                    owner.tempDrawing.putDouble("h", y);
                }
            }
            else if (e.isAltDown())
            {
                owner.tempDrawing.setY(coords.y + y);
                owner.tempDrawing.putDouble("h", -2.0 * y);
            }
            else
            {
                owner.tempDrawing.setY(coords.y + y);
                owner.tempDrawing.putDouble("h", -y);
            }
        }
    }

    /**
     * Send a resize delta to the target object based on the pressed handle,
     * collecting guide lines for rendering and recording the undo step.
     */
    private void resizeObject(Point pt, MouseEvent e)
    {
        owner.guideLines.clear();
        boolean newEdit = pendingEdit == null;
        if (newEdit)
            pendingEdit = new CompoundCommand("Object Resizing");
        
        Point base = pressedResizeHandle.getLocation();
        // Target point = handle's location + pointer delta. Snapping is off with Ctrl or Meta;
        // Shift and Alt are passed to the target as modifiers.
        DragResult result = pressedResizeHandle.getTarget().handleMouse(
        	pressedResizeHandle.getHandleId(), 
        	new Point(base.x + pt.x - pressPoint.x, base.y + pt.y - pressPoint.y),
            !e.isControlDown() && !e.isMetaDown(), e.isShiftDown(), e.isAltDown());
        
        if (result != null)
        {
            if (result.getGuideX() != null)
                owner.guideLines.add(result.getGuideX());
            if (result.getGuideY() != null)
                owner.guideLines.add(result.getGuideY());
            if (result.getExtraGuideX() != null)
                owner.guideLines.add(result.getExtraGuideX());
            if (result.getExtraGuideY() != null)
                owner.guideLines.add(result.getExtraGuideY());
            if (newEdit)
            {
                CommandBuilder edit = result.getEdit();
                pendingEdit.add(edit);
            }
        }
        if (newEdit)
            pendingEdit.commit();
    }

    /** Return the drawing whose properties are the given decoration, or null. */
    private PlotElement findObjectFor(PlotElement2 decoration)
    {
        ArrayList selectable = owner.getAllDrawings();
        for (PlotElement aSelectable : (ArrayList<PlotElement>)selectable)
        {
            // A drawing matches when its properties equal the given decoration. Only the first
            // match is returned.
            if (aSelectable.getProps().equals(decoration))
                return aSelectable;
        }
        return null;
    }

    /**
     * Finish the gesture: create text labels or new shapes, clear temporary
     * drag state, apply a zoom rectangle and update the cursor.
     */
    public void mouseReleased(MouseEvent e)
    {
        if (!owner.displaySettings.interactive)
            return;
        owner.selectionRect = null;
        Point pt = owner.offsetPoint(e.getPoint());
        // Consuming after a move marks the release as part of a drag rather than a click.
        if (dragMoved)
            e.consume();
        if (e.isPopupTrigger())
        {
            pressPoint = null;
            updateCursor(pt);
            return;
        }
        if (owner.editMode == 5)
        {
            // create a text label under the mouse cursor
            owner.commitTextEdit();
            owner.tempDrawing = Decoration.createText();
            PointD coords = owner.getCoords().toModel(pt);
            owner.tempDrawing.setX(coords.x);
            owner.tempDrawing.setY(coords.y);
            new DrawingAction(owner.drawingsModel, owner.tempDrawing).execute();
            owner.fireAfterUpdate();
            // The drawings are rebuilt before the lookup, because the new decoration gets its
            // drawing object only then.
            owner.rebuildDrawings();
            PlotElement object = findObjectFor(owner.tempDrawing);
            owner.selectDrawing(object);
            if (object != null)
                owner.startTextEdit((TextLabel)object, pt);
            return;
        }
        if (owner.editMode == 4 && owner.tempDrawing != null)
        {
            // select the newly drawn shape
            PlotElement object = findObjectFor(owner.tempDrawing);
            if (object != null)
            {
                owner.selectDrawing(object);
                owner.notifyRepaint();
            }
            owner.tempDrawing = null;
            owner.fireAfterUpdate();
            owner.fireToolFinished();
            updateCursor(pt);
            owner.repaint();
            return;
        }
        owner.mousePosition = pt;
        if (Application.getPreferences().getBoolean("crosshair", false))
            owner.repaint();
        PlotRenderer canvas = owner.getActiveSheet();
        pendingEdit = null;
        owner.app.getListeners().commit();
        if (owner.guideLines.size() > 0)
        {
            owner.guideLines.clear();
            owner.repaint();
        }
        // Only the one capture set at press is cleared. Zoom, rubber-band and pan endings run only
        // when nothing was captured.
        if (pressedResizeHandle != null)
        {
            pressedResizeHandle = null;
        }
        else if (pressedItem != null)
        {
            pressedItem = null;
        }
        else if (pressedAxis != null)
        {
            pressedAxis = null;
        }
        else if (pressedEndpoint != null)
        {
            pressedEndpoint = null;
        }
        else if (owner.editMode == 0  && e.getButton() == MouseEvent.BUTTON1)
        {
            // zoom to the dragged rectangle
            if (pressPoint != null && canvas.containsPoint(pressPoint))
            {
                Point end = pt;
                PointD start = owner.getActiveSheet().toDataPoint(pressPoint);
                PointD stop = owner.getActiveSheet().toDataPoint(end);
                // A thin drag (15 px or less on either axis) is ignored, so a plain click does not
                // zoom to a sliver.
                if (Math.abs(pressPoint.x - end.x) > 15 && Math.abs(pressPoint.y - end.y) > 15)
                {
                    // Committing before and after keeps the zoom as its own undo step, separate
                    // from neighbouring edits.
                    if (owner.displaySettings.recordViewChanges)
                        owner.app.getListeners().commit();
                    double x1 = Math.min(start.getX(), stop.getX());
                    double y1 = Math.min(start.getY(), stop.getY());
                    double x2 = Math.max(start.getX(), stop.getX());
                    double y2 = Math.max(start.getY(), stop.getY());
                    // On a reversed axis (min > max), the larger value is passed first to keep the
                    // axis reversed. For example, bounds 10..0 and a drag over 2..6 give x1 = 6,
                    // x2 = 2.
                    if (canvas.getDataBounds().getMinX() > canvas.getDataBounds().getMaxX())
                    {
                        // invertX
                        double tmp = x1;
                        x1 = x2;
                        x2 = tmp;
                    }
                    if (canvas.getDataBounds().getMinY() > canvas.getDataBounds().getMaxY())
                    {
                        // invertY
                        double tmp = y1;
                        y1 = y2;
                        y2 = tmp;
                    }
                    canvas.applyRange(x1, y1, x2, y2);
                    if (owner.displaySettings.recordViewChanges)
                        owner.app.getListeners().commit();
                }
                pressPoint = null;
                e.consume();
            }
        }
        else if (owner.editMode == 2)
        {
            owner.repaint();
        }
        else if (owner.editMode == 3 || (!BrowserLauncher.isMac() && e.getButton() == MouseEvent.BUTTON3))
        {
            owner.setCursor(crosshairCursor);
            if (owner.zoom == 1.0 && owner.displaySettings.recordViewChanges)
                owner.app.getListeners().commit();
        }
        updateCursor(pt);
    }

    /** Clear the crosshair and hover state when the mouse leaves the canvas. */
    public void mouseExited(MouseEvent e)
    {
        if (Application.getPreferences().getBoolean("crosshair", false) ||
                Application.getPreferences().getBoolean("stick", false))
        {
            owner.mousePosition = null;
            owner.snapTarget = null;
            owner.hoverDrawing = null;

            owner.repaint();
        }
    }

    /**
     * Choose and apply the appropriate mouse cursor based on edit mode and
     * hit testing at the given offset-shifted point; resets to the default
     * arrow when the canvas is disabled.
     */
    public void updateCursor(Point pt)
    {
        if (!owner.enabled || !owner.displaySettings.interactive)
        {
            owner.setCursor(defaultCursor);
            return;
        }
        if (pt.x > owner.canvasSize.width || pt.y > owner.canvasSize.height)
        {
            owner.setCursor(defaultCursor);
            owner.snapTarget = null;
            owner.hoverDrawing = null;
            return;
        }
        if (owner.editMode == 4)
        {
            owner.setCursor(crosshairAltCursor);
            return;
        }
        else if (owner.editMode == 5)
        {
            owner.setCursor(textCursor);
            return;
        }
        HandleHit hit = owner.getHitAt(pt);
        owner.hoverDrawing = hit instanceof DrawingHit ? ((DrawingHit)hit).getElement() : null;
        owner.snapTarget = hit instanceof RotateHandle ? (RotateHandle)hit : null;
        owner.setCursor(cursorFor(pt, hit));
    }

    /** Return the cursor that matches the current mode or hit-testing result. */
    private Cursor cursorFor(Point pt, HandleHit hit)
    {
        if (hit instanceof HandleHit2)
        {
            HandleHit2 handle = (HandleHit2)hit;
            int corner = handle.getTarget().getCursorType(handle.getHandleId());
            // MOVE_CURSOR is mapped to the custom resize cursor. Other types are used as
            // predefined cursors.
            if (corner == Cursor.MOVE_CURSOR)
                return resizeCursor;
            return Cursor.getPredefinedCursor(corner);
        }
        else if (hit instanceof CornerHandle)
        {
            return resizeCursor;
        }
        else if (hit instanceof DrawingHit)
            return objectCursor;
        else if (hit instanceof SideHandle)
        {
            boolean west = ((SideHandle)hit).isLeft();
            if (west)
                return westResizeCursor;
            return eastResizeCursor;
        }
        else if (hit instanceof RotateHandle)
        {
            GraphItem item = ((RotateHandle)hit).getTarget();
            // A selected ColorMapSeries falls through to the mode cursors instead of the hand.
            if (!(item instanceof ColorMapSeries) || !item.isSelected())
                return handCursor;
        }
        if (owner.getSheetAt(pt) != null && owner.editMode == 0)
            return selectCursor;
        if (owner.editMode == 3 && (owner.zoom != 1.0 || owner.getSheetAt(pt) != null))
            return crosshairCursor;
        return defaultCursor;
    }

    /** Update the live crosshair position and cursor on every mouse move. */
    public void mouseMoved(MouseEvent e)
    {
        Point pt = owner.offsetPoint(e.getPoint());
        owner.mousePosition = pt;
        updateCursor(pt);
        // Extra repaints are made only when the crosshair or stick preference is on.
        if (Application.getPreferences().getBoolean("crosshair", false) ||
            Application.getPreferences().getBoolean("stick", false))
            owner.repaint();
    }
}
