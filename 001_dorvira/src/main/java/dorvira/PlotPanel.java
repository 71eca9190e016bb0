/*
 * Draws one or more plot sheets together with overlay drawings (text, shapes, lines and images)
 * into an offscreen buffer, then paints live selection, guide and cursor decorations over it, and
 * handles selection, clipboard, inline text editing and printing. Model items from drawingsModel
 * are turned into PlotElement view objects by rebuildDrawings whenever drawingsDirty is set, and
 * drawContent paints them in list order. Each Axes gets a PlotRenderer in sheets, and many getters
 * read only the first one. Drawings count as selected through isFixed, while graph items use
 * isSelected. The drawingInProgress and locked flags make refresh requests do nothing while a
 * render runs or between beginUpdate and endUpdate, and ModelListener callbacks report changes
 * outward.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.freehep.graphicsio.ps.AbstractPSGraphics2D;

/**
 * The core plot drawing and interaction area. Handles rendering of curves, axes, text labels,
 * handle hit testing and drawing, plus mouse and keyboard editing primitives.
 */
public final class PlotPanel extends JPanel implements Printable {

    /**
     * The selection colours mark the drag box in edit mode 0; the highlight colours are used for
     * its border in any other mode.
     */
    private final static Color selectionFillColor = new Color(0.1f, 0.3f, 0.7f, 0.2f);
    private final static Color selectionBorderColor = new Color(0, 0.6f, 1f, 0.9f);
    public final static Color highlightFillColor = new Color(0.3f, 0.8f, 0.3f, 0.2f);
    public final static Color highlightBorderColor = new Color(0.1f, 0.8f, 0.1f, 0.9f);
    public final static Color guideColor = new Color(0.3f, 0.3f, 0.3f, 0.9f);
    private final static Color crosshairColor = Color.darkGray;

    /**
     * Application context; selectInRect's distance readout, pasting and image insertion reach the
     * document and settings through it.
     */
    AppContext app;
    /**
     * Multiplier applied by scaleDimension to the window-fitted page size, so 1 shows the page
     * fitted to the window and 2 shows it twice as large.
     */
    double zoom = 1;
    /**
     * Top-left corner of the visible part of the canvas, in canvas pixels; setViewOrigin and
     * updateViewport keep it between 0 and canvasSize minus viewSize.
     */
    Point viewOrigin = new Point(0, 0);
    /**
     * Panel-owned enabled flag; when false, paintComponent draws only the Swing background and
     * nothing of the plot.
     */
    volatile boolean enabled = true;
    /**
     * When false, setSelectionState does nothing and getHitAt keeps only RotateHandle hits, so
     * drawings can be neither picked nor selected.
     */
    volatile boolean snapEnabled = true;
    /**
     * Component size at the previous paint, compared on each paint so resize listeners fire once
     * per size change.
     */
    private Dimension lastSize = new Dimension(0, 0);
    private Dimension preferredSize = new Dimension(200, 150);
    /**
     * canvasSize is the whole page in pixels after fitting and zoom; viewSize is the part of it
     * that fits inside the component and equals the offscreen buffer size.
     */
    Dimension canvasSize = preferredSize;
    Dimension viewSize = preferredSize;
    /**
     * Buffer of viewSize pixels holding the rendered page under the visible area; paintComponent
     * copies it to the screen and draws overlays on top.
     */
    private Image offscreenImage = null;
    /**
     * Set whenever the buffer is stale; drawContent clears it after rendering, and
     * prepareOffscreen reports it to tell callers to render.
     */
    private volatile boolean repaintNeeded = true;
    PageSettings pageFormat;
    /**
     * Ordered list of model items; drawings is rebuilt from it, so its order is both paint order
     * and reverse hit-test order.
     */
    ItemContainer drawingsModel;
    /**
     * Receives pasted curve and fit data and the graph items chosen for deletion; copySelection
     * passes it to CurvesTransferable.
     */
    private ClipboardSource drawingsStore;
    /**
     * One PlotRenderer per Axes; index 0 is the sheet used by getSheetModel, getStyle,
     * setSheetRanges and the other first-sheet accessors.
     */
    ArrayList sheets = new ArrayList(4);
    ArrayList drawings = new ArrayList();
    /**
     * GuideSnap entries; each is painted as a red vertical (side 0) or horizontal (side 1) line
     * across the canvas plus its target's outline.
     */
    ArrayList guideLines = new ArrayList();
    /**
     * Page-to-screen transform shared with every drawing built in rebuildDrawings and with the
     * axes handles.
     */
    ViewTransform coords = new PageViewport(this);
    /**
     * Size of the surface currently being drawn: canvasSize during screen painting, or the export
     * size inside drawContent.
     */
    Dimension renderSize = canvasSize;
    double renderDpi = 300;
    /**
     * Alpha is fixed at 60 by setTintColor whatever colour is passed in.
     */
    public Color tintColor = new Color(0.5f, 0.5f, 0.8f);
    private int activeSheetIndex = 0;
    /**
     * Mode 0 gives the filled selection box with cross and distance readout; in mode 3 with zoom
     * other than 1 hit testing returns nothing.
     */
    int editMode = 0;
    int toolMode = 0;
    DisplaySettings displaySettings = new DisplaySettings();
    Point mousePosition = null;
    Rectangle selectionRect = null;
    /**
     * Data point the mouse is snapped to; it supplies the getHover values and the position of the
     * stick cursor.
     */
    RotateHandle snapTarget = null;
    /**
     * Unselected drawing under the mouse; its decoration is painted only while it is still in the
     * drawing tree, and rebuildDrawings and endTextEdit clear it.
     */
    PlotElement hoverDrawing = null;
    PlotElement focusedDrawing = null;
    /**
     * editingText and textEditor are set and cleared together by startTextEdit and endTextEdit;
     * while textEditor is non-null, copy, cut and paste go to the editor.
     */
    private TextLabel editingText = null;
    EditorView textEditor = null;
    PlotElement2 tempDrawing = null;
    private ArrayList changeListeners = new ArrayList(3);
    private ArrayList drawCallbacks = new ArrayList(3);
    private ArrayList stateListeners = new ArrayList(3);
    private ArrayList resizeListeners = new ArrayList(1);
    /**
     * Set whenever the model or sheet list changes; the next drawContent calls rebuildDrawings
     * before painting.
     */
    private boolean drawingsDirty = false;
    /**
     * True while drawContent or deleteDrawings runs; refreshAll, invalidateSheets and
     * redrawOffscreen return at once so a change during painting cannot start a second render.
     */
    boolean drawingInProgress = false;
    /**
     * Set between beginUpdate and the matching endUpdate and blocks the same refresh calls as
     * drawingInProgress.
     */
    boolean locked = false;
    boolean keyMoving = false;
    private int updateDepth = 0;
    private boolean marginsVisible = true;
    private boolean autoScale = false;
    /**
     * True while setSelectionState runs, so a listener that switches the active sheet from inside
     * it does not also move the axes selection in setActiveSheet.
     */
    private boolean updatingSelection = false;
    PlotMouseController mouseHandler;
    private boolean scaleOnPrint = false;
    /**
     * Canvas and view sizes the buffer was last prepared for; a difference makes prepareOffscreen
     * mark the buffer stale.
     */
    private Dimension cachedCanvasSize = null;
    private Dimension cachedViewSize = null;
    /**
     * Static, so one answer holds for every panel until it is reset. -1 means ask; 0 is scale;
     * with a rotatable page 1 is rotate and 2 print cropped; without one 1 is print cropped; any
     * other value cancels.
     */
    static int printChoice = -1;
    private Set selectionSet = new HashSet();
    /**
     * Last cursor passed to setCursor, used to skip repeated cursor changes.
     */
    private Cursor currentCursor = Cursor.getDefaultCursor();

    /**
     * Builds a one-sheet panel: the model starts with only the plot's root element, and the axes
     * handle and renderer are linked to each other through setHandles.
     */
    public PlotPanel(AppContext application, PageSettings page, Axes plot) {
        app = application;
        pageFormat = page;
        PlotElement2 plotItem = plot.getRootElement();
        ArrayList initial = new ArrayList();
        initial.add(plotItem);
        // Makes the model hold the plot's root element, so rebuildDrawings maps it to the first
        // sheet's controller.
        drawingsModel = new ItemList(this, initial);
        AxesHandle panelHandle = new AxesHandle(application, plot, coords, drawings);
        PlotRenderer renderer = new PlotRenderer(application, this, plot, panelHandle);
        panelHandle.setHandles(renderer);
        sheets.add(renderer);
        setOpaque(true);
        // No layout manager, so the inline text editor keeps the bounds that startTextEdit gives
        // it.
        setLayout(null);
        mouseHandler = new PlotMouseController(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);
        // Lets Tab and Shift+Tab reach KeyShortcutHandler instead of moving focus.
        setFocusTraversalKeysEnabled(false);
        addKeyListener(new KeyShortcutHandler(this));
        setTransferHandler(new DropHandler(this));
        setFocusable(true);
        setFocusCycleRoot(true);
        addMouseListener(new MouseHandler(this));
        addFocusListener(new RepaintFocusListener(this));
        super.setEnabled(true);
        setMinimumSize(new Dimension(200, 150));
        validate();
        // Forces the first drawContent to build the drawing list from the model.
        drawingsDirty = true;
        addComponentListener(new BoundsUpdater(this));
    }

    /**
     * super is not called; each call adds one more PopupTrigger listener, so calling it twice
     * registers two triggers for the same panel.
     */
    @Override
    public void setComponentPopupMenu(JPopupMenu menu) {
        addMouseListener(new PopupTrigger(this, menu));
    }

    /**
     * False as soon as any graph item is selected; otherwise true when at least one selected
     * drawing is not a LegendEntry, and false when nothing or only legend entries are selected.
     */
    final boolean isEditableSelection() {
        if (countSelectedItems() > 0) {
            return false;
        }
        ArrayList selected = getSelectedDrawings();
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            PlotElement item = (PlotElement) it.next();
            if (!(item instanceof LegendEntry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite its name, returns every visible graph item of all sheets, selected or not, in sheet
     * order then item order; selectNext, selectPrevious and deselectDrawing use it as their cycle
     * order.
     */
    private ArrayList collectSelectedItems() {
        ArrayList list = new ArrayList();
        for (Iterator sheetIt = sheets.iterator(); sheetIt.hasNext();) {
            PlotRenderer dplot = (PlotRenderer) sheetIt.next();
            Axes plot = dplot.getPlot();
            ArrayList items = plot.getGraphItems();
            Iterator itemIt = items.iterator();
            while (itemIt.hasNext()) {
                GraphItem gi = (GraphItem) itemIt.next();
                if (gi.isVisible()) {
                    list.add(gi);
                }
            }
        }
        return list;
    }

    /**
     * Moves the selection one visible graph item forward, wrapping at the end. Drawing selection
     * is cleared first through refreshSelectionState.
     */
    final void selectNext(boolean keepExisting) {
        ArrayList selectedItems = collectSelectedItems();
        if (selectedItems.size() < 1) {
            return;
        } else {
            refreshSelectionState();
            if (selectedItems.size() == 1) {
                ((GraphItem) selectedItems.get(0)).setSelected(true);
            } else {
                int firstSelected = -1;
                // Scanning from the end finds the highest selected index. For example, with four
                // items and items 1 and 2 selected it picks 2, clears all when keepExisting is
                // false, and selects 3; if 3 was selected it wraps to 0; with none selected -1
                // becomes 0.
                for (int i = selectedItems.size() - 1; i >= 0; i--) {
                    GraphItem gi = (GraphItem) selectedItems.get(i);
                    if (gi.isSelected() && firstSelected < 0) {
                        firstSelected = i;
                    }
                    if (!keepExisting) {
                        gi.setSelected(false);
                    }
                }
                if (firstSelected < selectedItems.size() - 1) {
                    firstSelected++;
                } else {
                    firstSelected = 0;
                }
                ((GraphItem) selectedItems.get(firstSelected)).setSelected(true);
            }
        }
        notifyRepaint();
        fireChanged();
    }

    /**
     * Moves the selection one visible graph item back, wrapping to the last one; drawing selection
     * is cleared first.
     */
    final void selectPrevious(boolean keepExisting) {
        ArrayList selectedItems = collectSelectedItems();
        if (selectedItems.size() < 1) {
            return;
        } else {
            refreshSelectionState();
            if (selectedItems.size() == 1) {
                ((GraphItem) selectedItems.get(0)).setSelected(true);
            }
            int firstSelected = -1;
            // Scanning from the start finds the lowest selected index; stepping back from 0, or
            // from -1 when nothing is selected, wraps to the last item. With one item the loop
            // clears it when keepExisting is false and then reselects it.
            for (int i = 0; i < selectedItems.size(); i++) {
                GraphItem gi = (GraphItem) selectedItems.get(i);
                if (gi.isSelected() && firstSelected < 0) {
                    firstSelected = i;
                }
                if (!keepExisting) {
                    gi.setSelected(false);
                }
            }
            if (firstSelected > 0) {
                firstSelected--;
            } else {
                firstSelected = selectedItems.size() - 1;
            }
            ((GraphItem) selectedItems.get(firstSelected)).setSelected(true);
        }
        notifyRepaint();
        fireChanged();
    }

    /**
     * Copies in one of three ways: the inline editor's own selection, the selected graph items as
     * curves, or copies of the selected drawings when no graph item is selected.
     */
    public void copySelection() {
        if (textEditor != null) {
            textEditor.copySelection();
        } else {
            ArrayList selectedItems = getSelectedItems();
            if (selectedItems.size() > 0) {
                CurvesTransferable transfer = new CurvesTransferable(drawingsStore, selectedItems);
                transfer.setCopied(true);
                // ClipboardOwnerHandler is told when this panel loses clipboard ownership.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, new ClipboardOwnerHandler(this));
            } else {
                ArrayList snapshots = new ArrayList();
                ArrayList allDrawings = getAllDrawings();
                for (Iterator it = allDrawings.iterator(); it.hasNext();) {
                    PlotElement pd = (PlotElement) it.next();
                    // Axes handles and guides are left out; only free-standing selected drawings
                    // are copied.
                    if (pd.isFixed() && !(pd instanceof AxesHandle) && !(pd instanceof GuideDrawing)) {
                        // The copy gets the drawing's current drawn position written into x and y,
                        // so pasting reproduces where it was shown.
                        PlotElement2 properties = pd.getProps().copy2();
                        properties.setX(pd.getPosX());
                        properties.setY(pd.getPosY());
                        snapshots.add(properties);
                    }
                }
                if (snapshots.size() > 0) {
                    // The document and model hash codes travel with the data so a paste can tell
                    // whether it lands in the same container.
                    DrawingsTransferable dnt = new DrawingsTransferable(app, snapshots, app.getDocument().hashCode(), drawingsModel.hashCode());
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(dnt, null);
                }
            }
        }
    }

    /**
     * Shows the wait cursor while pasting; any exception from the clipboard is dropped and the
     * default cursor is put back either way.
     */
    public void paste(Point at) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            Transferable clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
            pasteTransferable(clipboard, at);
        } catch (Exception ex) {
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Tries the flavors in the order the transferable lists them and returns after the first one
     * that pastes; a flavor that fails falls through to the next one.
     */
    void pasteTransferable(Transferable clipTransfer, Point at) {
        if (clipTransfer == null) {
            return;
        }
        if (textEditor != null) {
            textEditor.insertTransferable(clipTransfer);
        } else {
            // Default target is the centre of the visible view converted to page coordinates; a
            // given point is shifted by viewOrigin first because it is in component pixels.
            PointD editPosition = coords.toModel(new Point(viewOrigin.x + viewSize.width / 2, viewOrigin.y + viewSize.height / 2)).copy();
            if (at != null) {
                editPosition = coords.toModel(offsetPoint(at));
            }
            RectD pageRect = coords.getXAxis();
            DataFlavor[] flavors = clipTransfer.getTransferDataFlavors();
            for (int i = 0; i < flavors.length; i++) {
                DataFlavor flavor = flavors[i];
                if (DrawingsTransferable.drawingsFlavor.equals(flavor)) {
                    try {
                        ProjectSnapshot content = (ProjectSnapshot) clipTransfer.getTransferData(DrawingsTransferable.drawingsFlavor);
                        int sourceHash = content.getDrawingsContainerHash();
                        int targetHash = drawingsModel.hashCode();
                        ArrayList pastedDrawings = content.getDrawings();
                        CompoundEdit edit = new CompoundEdit("Pasting Drawings");
                        // The bounding box of the pasted drawings starts inverted, with left and
                        // top at the page size and right and bottom at 0, so the first drawing
                        // sets it.
                        double left = pageFormat.getWidth();
                        double top = pageFormat.getHeight();
                        double right = 0;
                        double bottom = 0;
                        for (int j = 0; j < pastedDrawings.size(); j++) {
                            PlotElement2 drawing = (PlotElement2) pastedDrawings.get(j);
                            left = Math.min(left, drawing.getX());
                            top = Math.min(top, drawing.getY());
                            right = Math.max(right, drawing.getX() + drawing.getW());
                            bottom = Math.max(bottom, drawing.getY() + drawing.getH());
                        }
                        double offsetX;
                        double offsetY;
                        // A box that lies inside coords.getXAxis() keeps its place. Into the same
                        // container it shifts by 10 pixels in page units so the copies do not
                        // cover the originals, e.g. 5 units at a scale of 2.
                        if (pageRect.contains(left, top) && pageRect.contains(right, bottom)) {
                            offsetX = ((targetHash == sourceHash) ? 10 / coords.getScaleX() : 0);
                            offsetY = ((targetHash == sourceHash) ? 10 / coords.getScaleY() : 0);
                        } else {
                            // Otherwise the box is centred on the view centre. With scale 2, view
                            // width 400 and origin x 100, targetX is (200 + 100) / 2 = 150, so a
                            // box spanning 300..340 moves by -170.
                            double centerX = (right + left) / 2;
                            double centerY = (bottom + top) / 2;
                            double targetX = (viewSize.width / 2d + viewOrigin.x) / coords.getScaleX();
                            double targetY = (viewSize.height / 2d + viewOrigin.y) / coords.getScaleY();
                            offsetX = targetX - centerX;
                            offsetY = targetY - centerY;
                        }
                        for (int j = 0; j < pastedDrawings.size(); j++) {
                            PlotElement2 drawing = (PlotElement2) pastedDrawings.get(j);
                            // Each drawing is copied again and its image references moved from the
                            // source project to this document; a drawing that fails is printed and
                            // skipped while the rest still paste.
                            PlotElement2 image = drawing.copy2();
                            try {
                                ImageCache.copyImageReference(content.getSourceProjectHash(), drawing, app.getDocument().hashCode(), image);
                                image.setX(image.getX() + offsetX);
                                image.setY(image.getY() + offsetY);
                                image.setManualPos(true);
                                edit.add(new DrawingAction(drawingsModel, image));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // All added drawings go in one CompoundEdit run after clearing the
                        // selection; if none could be added, the next flavor is tried.
                        if (edit.size() > 0) {
                            resetSelection();
                            edit.execute();
                            notifyRepaint();
                            return;
                        }
                    } catch (IOException ex) {
                    } catch (UnsupportedFlavorException ex) {
                    }
                } else if (CurvesTransferable.curvesFlavor.equals(flavor)) {
                    try {
                        Object value = clipTransfer.getTransferData(CurvesTransferable.curvesFlavor);
                        // Curve data and fit parameter bundles are passed to drawingsStore, which
                        // owns graph items.
                        if (value instanceof CurveClipboard) {
                            CurveClipboard clip = (CurveClipboard) value;
                            drawingsStore.acceptClipboard(clip);
                            return;
                        }
                    } catch (IOException ex) {
                    } catch (UnsupportedFlavorException ex) {
                    }
                } else if (CurvesTransferable.fitCurvesFlavor.equals(flavor)) {
                    try {
                        Object value = clipTransfer.getTransferData(CurvesTransferable.fitCurvesFlavor);
                        if (value instanceof ParameterTransferBundle) {
                            ParameterTransferBundle bundle = (ParameterTransferBundle) value;
                            drawingsStore.acceptFitClipboard(bundle);
                            return;
                        }
                    } catch (IOException ex) {
                    } catch (UnsupportedFlavorException ex) {
                    }
                } else if (DataFlavor.stringFlavor.equals(flavor)) {
                    try {
                        String textContent = clipTransfer.getTransferData(DataFlavor.stringFlavor).toString();
                        // Blank text goes on to the next flavor instead of creating an empty
                        // label.
                        if (textContent.trim().length() <= 0) {
                            continue;
                        }
                        PlotElement2 textDrawing = PlotElement2.createText(-1);
                        textDrawing.setX(editPosition.getX());
                        textDrawing.setY(editPosition.getY());
                        String ls = System.getProperty("line.separator");
                        // Tabs become two spaces and line breaks become the double-backslash line
                        // break used in label text. CRLF goes first, then the system separator,
                        // then LF, so a CRLF never leaves a stray CR.
                        textDrawing.putString("text", textContent.replace("\t", "  ").replace("\r\n", "\\\\").replace(ls, "\\\\").replace("\n", "\\\\"));
                        // Styled text keeps its formatting and font; plain text gets
                        // text_hor_align -1 instead.
                        if (clipTransfer.isDataFlavorSupported(TransferableText.styledFlavor)) {
                            StyledText styled = (StyledText) clipTransfer.getTransferData(TransferableText.styledFlavor);
                            textDrawing.putString("format", styled.encodeStyles());
                            textDrawing.putString("font", FontUtils.describeFont(styled.getFont()));
                        } else {
                            textDrawing.putString("text_hor_align", "-1");
                        }
                        resetSelection();
                        textDrawing.setManualPos(true);
                        DrawingAction pasteAction = new DrawingAction(drawingsModel, textDrawing);
                        pasteAction.execute();
                        notifyRepaint();
                        return;
                    } catch (Exception ex) {
                        continue;
                    }
                } else if (DataFlavor.imageFlavor.equals(flavor)) {
                    try {
                        Image imageContent = (Image) clipTransfer.getTransferData(DataFlavor.imageFlavor);
                        pasteImage(imageContent, editPosition);
                        return;
                    } catch (Exception ex) {
                    }
                } else if (DataFlavor.javaFileListFlavor.equals(flavor)) {
                    try {
                        Object value = clipTransfer.getTransferData(DataFlavor.javaFileListFlavor);
                        // Each file is registered with the document settings and placed as an
                        // image at the same position; a file that fails to load is skipped, and
                        // all files are then also opened through WindowManager.openFilesIn.
                        if (value instanceof List) {
                            List fileList = (List) value;
                            for (Iterator it = fileList.iterator(); it.hasNext();) {
                                File imagefile = (File) it.next();
                                try {
                                    insertImageAt(app.getDocument().getSettings().addFile(imagefile), editPosition);
                                } catch (IOException ex) {
                                }
                            }
                            WindowManager.openFilesIn(app.getViewer(), fileList);
                            return;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Cutting is a copy followed by deleteSelection; inside the text editor the editor's own cut
     * is used.
     */
    public void cutSelection() {
        if (textEditor != null) {
            textEditor.cut();
        } else {
            copySelection();
            deleteSelection();
        }
    }

    /**
     * Registers the image with the document settings to get its id, then places it like any stored
     * image.
     */
    public void pasteImage(Image sourceImage, PointD pageLoc) {
        insertImageAt(app.getDocument().getSettings().addImage(sourceImage), pageLoc);
    }

    public void insertImage(int imageId) {
        insertImageAt(imageId, null);
    }

    /**
     * Creates an image drawing at its default size, centred on pageLoc, or on the page centre when
     * pageLoc is null. For example, a 200 x 100 image on a 600 x 400 page goes to x 200, y 150.
     */
    public void insertImageAt(int imageId, PointD pageLoc) {
        PlotElement2 imageObj = PlotElement2.createImage(app.getDocument().getSettings(), imageId);
        PointD size = ImageCropElement.computeDefaultSize(this.app, this.pageFormat, imageObj);
        imageObj.putDouble("w", size.getX());
        imageObj.putDouble("h", size.getY());
        if (pageLoc != null) {
            imageObj.setX(pageLoc.getX() - size.getX() / 2.0);
            imageObj.setY(pageLoc.getY() - size.getY() / 2.0);
        } else {
            imageObj.setX((pageFormat.getWidth() - size.getX()) / 2.0);
            imageObj.setY((pageFormat.getHeight() - size.getY()) / 2.0);
        }
        imageObj.setManualPos(true);
        resetSelection();
        DrawingAction pasteAction = new DrawingAction(drawingsModel, imageObj);
        pasteAction.execute();
    }

    /**
     * Replaces all renderers with one per given Axes, each wired to its own AxesHandle. The active
     * index falls back to 0 when it would be out of range.
     */
    public void setSheets(ArrayList newSheets) {
        sheets.clear();
        Iterator it = newSheets.iterator();
        while (it.hasNext()) {
            Axes plot = (Axes) it.next();
            AxesHandle panelHandle = new AxesHandle(app, plot, coords, drawings);
            PlotRenderer renderer = new PlotRenderer(app, this, plot, panelHandle);
            panelHandle.setHandles(renderer);
            sheets.add(renderer);
        }
        if (activeSheetIndex >= sheets.size()) {
            activeSheetIndex = 0;
        }
        displaySettings.multipleSheets = (newSheets.size() > 1);
        // Axes drawings are resolved again from the new sheet list on the next render.
        drawingsDirty = true;
    }

    public void setDrawingsStore(ClipboardSource newDP) {
        drawingsStore = newDP;
    }

    public void setDrawingsModel(ItemContainer items) {
        drawingsModel = items;
        drawingsDirty = true;
    }

    /**
     * Rebuilds the view objects from the model. A drawing whose props object is still in the model
     * is reused, which keeps its selection state; every other model item gets a new view object by
     * type name.
     */
    final void rebuildDrawings() {
        if (drawings == null) {
            drawings = new ArrayList();
        }
        Map selection = new HashMap(drawings.size());
        Iterator it = drawings.iterator();
        while (it.hasNext()) {
            PlotElement d = (PlotElement) it.next();
            // Axes entries are never reused, so after setSheets they always come from the current
            // sheet list.
            if (!"axes".equals(d.getProps().getTypeName())) {
                selection.put(d.getProps(), d);
            }
        }
        drawings.clear();
        if (drawingsModel != null) {
            ArrayList items = drawingsModel.getItems();
            Iterator drIt = items.iterator();
            while (drIt.hasNext()) {
                PlotElement2 item = (PlotElement2) drIt.next();
                PlotElement match = (PlotElement) selection.get(item);
                if (match != null) {
                    drawings.add(match);
                } else {
                    String typeName = item.getTypeName();
                    if ("axes".equals(typeName)) {
                        // An axes item whose axes_number is missing or out of range is left out;
                        // unknown type names also produce no drawing.
                        int sheetIndex = item.getIntOrDefault("axes_number", -1);
                        if (sheetIndex >= 0 && sheetIndex < sheets.size()) {
                            drawings.add(((PlotRenderer) sheets.get(sheetIndex)).getController());
                        }
                    }
                    if ("text".equals(typeName)) {
                        drawings.add(new TextLabel(app, item, coords, drawings, this.displaySettings));
                    } else if ("rect".equals(typeName) || "ellipse".equals(typeName)) {
                        drawings.add(new ShapeObject(app, item, coords, drawings));
                    } else if ("line".equals(typeName)) {
                        drawings.add(new LineObject(app, item, coords, drawings));
                    } else if ("image".equals(typeName)) {
                        drawings.add(new ImageCropElement(app, item, coords, drawings));
                    }
                }
            }
        }
        // The hovered drawing may no longer be in the new list, so it is dropped.
        hoverDrawing = null;
        drawingsDirty = false;
    }

    public void setFitToWindow(boolean fit) {
        displaySettings.fitToWindow = fit;
    }

    public boolean isFitToWindow() {
        return displaySettings.fitToWindow;
    }

    public PageSettings getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageSettings newPageFormat) {
        pageFormat = newPageFormat;
    }

    /**
     * Always the first sheet's settings, whichever sheet is active.
     */
    public PlotSettings getSheetModel() {
        return ((PlotRenderer) sheets.get(0)).getPlot().getSettings();
    }

    public Axes getProject() {
        return ((PlotRenderer) sheets.get(0)).getPlot();
    }

    public int getSheetCount() {
        return sheets.size();
    }

    /**
     * Hands the ranges to the first sheet's plot and recomputes data bounds on all sheets; with
     * autoScale on, the first sheet's range is then fitted.
     */
    public void setSheetRanges(ArrayList newRanges) {
        ((PlotRenderer) sheets.get(0)).getPlot().setRanges(newRanges);
        this.invalidateSheets();
        if (autoScale) {
            ((PlotRenderer) sheets.get(0)).refreshRange();
        }
    }

    public CurveList getSheetStyle() {
        return ((PlotRenderer) sheets.get(0)).getSelection();
    }

    public void setSheetStyle(CurveList options) {
        ((PlotRenderer) sheets.get(0)).setSelection(options);
    }

    public void setTintColor(Color newColor) {
        // Keeps the RGB of the given colour but fixes alpha at 60 of 255, so tints stay
        // translucent.
        tintColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), 60);
    }

    public boolean isActiveSheetEnabled() {
        return ((PlotRenderer) sheets.get(0)).isEditable();
    }

    public void setActiveSheetEnabled(boolean enable) {
        ((PlotRenderer) sheets.get(0)).setEditable(enable);
    }

    public void applySheetStyle(CurveList options) {
        ((PlotRenderer) sheets.get(0)).setFixedSelection(options);
    }

    /**
     * Only stores the size; super is not called and no revalidation is requested.
     */
    @Override
    public void setPreferredSize(Dimension dimension) {
        preferredSize = dimension;
    }

    @Override
    public Dimension getPreferredSize() {
        return preferredSize;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the panel flag changes, not Swing's enabled state (set true in the constructor), so
     * mouse and key events still arrive while painting is switched off.
     */
    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
        repaint();
    }

    public void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
    }

    public double getZoom() {
        return zoom;
    }

    /**
     * Recomputes canvas and view sizes for the new zoom; no repaint is requested here.
     */
    public void setZoom(double newZoom) {
        zoom = newZoom;
        updateViewport();
    }

    public Dimension getCanvasSize() {
        return canvasSize;
    }

    public Dimension getViewSize() {
        return viewSize;
    }

    public void setViewOrigin(Point origin) {
        // Clamps each coordinate to 0..canvas minus view. With canvas width 1000 and view width
        // 400, x 700 becomes 600 and x -5 becomes 0.
        viewOrigin = new Point(Math.max(Math.min(origin.x, canvasSize.width - viewSize.width), 0),
                Math.max(Math.min(origin.y, canvasSize.height - viewSize.height), 0));
    }

    public Point getViewOrigin() {
        return viewOrigin;
    }

    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    /**
     * renderSize is not used here; the length comes from coords.
     */
    public double convertToDocY(Dimension renderSize, double screenY) {
        return coords.toModelLength(screenY);
    }

    /**
     * Divides by pixels per page unit. An 800 pixel render of a 400 unit page gives 2, so screen x
     * 100 becomes page x 50; the two methods below multiply instead.
     */
    public double convertToPageX(Dimension renderSize, double screenX) {
        return screenX / (renderSize.width / pageFormat.getWidth());
    }

    public double convertToViewX(Dimension renderSize, double pageX) {
        return pageX * (renderSize.width / pageFormat.getWidth());
    }

    public double convertToViewY(Dimension renderSize, double pageY) {
        return pageY * (renderSize.height / pageFormat.getHeight());
    }

    public PlotRenderer getActiveSheet() {
        return (PlotRenderer) sheets.get(activeSheetIndex);
    }

    /**
     * Data coordinates under the given point, as computed by the active sheet.
     */
    public PointD getSheetPoint(Point screenLoc) {
        PlotRenderer active = getActiveSheet();
        if (active != null) {
            return active.toDataPoint(screenLoc);
        }
        return null;
    }

    /**
     * Scans model items from last to first, so when axes overlap the topmost one containing the
     * point wins; -1 means no sheet is there.
     */
    public int getSheetIndexAt(Point screenLoc) {
        for (int i = drawingsModel.size2() - 1; i >= 0; i--) {
            PlotElement2 item = drawingsModel.get2(i);
            if ("axes".equals(item.getTypeName())) {
                int sheetIndex = item.getInt("axes_number");
                if (sheetIndex >= 0 && sheetIndex < sheets.size()
                        && ((PlotRenderer) sheets.get(sheetIndex)).getViewBounds().contains(screenLoc)) {
                    return sheetIndex;
                }
            }
        }
        return -1;
    }

    final PlotRenderer getSheetAt(Point screenLoc) {
        int index = getSheetIndexAt(screenLoc);
        if (index >= 0) {
            return (PlotRenderer) sheets.get(index);
        }
        return null;
    }

    public void setShowGrid(boolean show) {
        displaySettings.showGrid = show;
    }

    /**
     * On every call, whether tick mode is turned on or off, the first sheet's major tick count is
     * reset to 5 on both axes.
     */
    public void setTickMode(boolean tickMode) {
        displaySettings.tickMode = tickMode;
        getSheetModel().putInt("h_major_num_val", 5);
        getSheetModel().putInt("v_major_num_val", 5);
    }

    /**
     * These hover accessors read snapTarget and return null or 0 while the mouse is not snapped to
     * a point.
     */
    public GraphItem getHoverItem() {
        if (snapTarget == null) {
            return null;
        }
        return snapTarget.getGraphItem();
    }

    public GraphData getHoverAnchor() {
        if (snapTarget == null) {
            return null;
        }
        return snapTarget.getGraphData();
    }

    public int getHoverIndex() {
        if (snapTarget == null) {
            return 0;
        }
        return snapTarget.getPointIndex();
    }

    public double getHoverX() {
        if (snapTarget == null) {
            return 0;
        }
        return snapTarget.getDataX();
    }

    public double getHoverY() {
        if (snapTarget == null) {
            return 0;
        }
        return snapTarget.getDataY();
    }

    /**
     * Recomputes every sheet's data bounds; does nothing while drawing or between beginUpdate and
     * endUpdate.
     */
    public void invalidateSheets() {
        if (drawingInProgress || locked) {
            return;
        }
        Iterator sheetIt = sheets.iterator();
        while (sheetIt.hasNext()) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            sheet.computeDataBounds();
        }
    }

    /**
     * Rereads scales and bounds on all sheets, marks the buffer stale and schedules a repaint;
     * endUpdate uses it to apply held-back changes.
     */
    public void refreshAll() {
        if (drawingInProgress || locked) {
            return;
        }
        Iterator sheetIt = sheets.iterator();
        while (sheetIt.hasNext()) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            sheet.readScales();
            sheet.readBounds();
        }
        repaintNeeded = true;
        repaint();
    }

    /**
     * Renders into the buffer straight away instead of waiting for the next paint; startTextEdit
     * uses this to drop the edited label from the picture before the editor appears.
     */
    public void redrawOffscreen() {
        if (drawingInProgress || locked) {
            return;
        }
        repaintNeeded = true;
        if (prepareOffscreen()) {
            Graphics2D g2d = (Graphics2D) (offscreenImage.getGraphics());
            // Clipping to the view and shifting by -viewOrigin puts canvas coordinates into buffer
            // pixels, so only the visible part is drawn.
            g2d.clipRect(0, 0, viewSize.width, viewSize.height);
            g2d.translate(-viewOrigin.x, -viewOrigin.y);
            drawContent(g2d, canvasSize);
            g2d.dispose();
        }
        repaint();
    }

    /**
     * Paints in layers: buffer refresh if stale, buffer copy, page edge lines, clipped overlays in
     * canvas coordinates (guides, selected outlines, point labels, hover decoration), then the
     * unclipped selection box or crosshair and stick cursor.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Resize listeners fire before painting and lastSize is updated afterwards, so each size
        // change is reported once.
        if (!lastSize.equals(getSize())) {
            fireResized();
            lastSize = getSize();
        }
        renderSize = canvasSize;
        Graphics2D g2d = (Graphics2D) g.create();
        if (!enabled) {
            g2d.dispose();
            return;
        }
        if (prepareOffscreen()) {
            // render the content into the offscreen buffer
            Graphics2D ig = (Graphics2D) offscreenImage.getGraphics();
            ig.clipRect(0, 0, viewSize.width, viewSize.height);
            ig.translate(-viewOrigin.x, -viewOrigin.y);
            drawContent(ig, canvasSize);
            ig.dispose();
            // Schedules another paint; drawContent has cleared repaintNeeded, so that pass only
            // copies the buffer.
            repaint();
        }
        // draw to window
        g2d.drawImage(offscreenImage, 0, 0, null);
        g2d.setColor(Color.lightGray);
        // A light gray line marks the page's right and bottom edges when the page is smaller than
        // the component.
        if (marginsVisible && canvasSize.width < getWidth()) {
            g2d.drawLine(canvasSize.width, 0, canvasSize.width, getHeight() - 1);
        }
        if (marginsVisible && canvasSize.height < getHeight()) {
            g2d.drawLine(0, canvasSize.height, getWidth() - 1, canvasSize.height);
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        // From here on coordinates are canvas pixels, matching the drawings' own screen positions.
        g2d.translate(-viewOrigin.x, -viewOrigin.y);
        Graphics2D g2dClip = (Graphics2D) g2d.create();
        g2dClip.clipRect(0, 0, canvasSize.width, canvasSize.height);
        // Sheet guides are drawn only for the active sheet, only with several sheets, and never
        // during export.
        if (marginsVisible && snapEnabled && displaySettings.multipleSheets && !displaySettings.exporting) {
            getActiveSheet().paintGuides(g2dClip, renderSize);
        }
        for (Iterator it = guideLines.iterator(); it.hasNext();) {
            GuideSnap guide = (GuideSnap) it.next();
            guide.getTarget().paintOutline(g2dClip);
            g2dClip.setColor(Color.red);
            if (guide.getSide() == 0) {
                // Guide positions are page units and are scaled to pixels, e.g. 50 at a scale of 2
                // is drawn at x 100.
                int screenX = (int) Math.round(guide.getPosition() * coords.getScaleX());
                g2dClip.drawLine(screenX, 0, screenX, canvasSize.height);
            } else if (guide.getSide() == 1) {
                int screenY = (int) Math.round(guide.getPosition() * coords.getScaleY());
                g2dClip.drawLine(0, screenY, canvasSize.width, screenY);
            }
        }
        ArrayList snList = getAllDrawings();
        Iterator snIt = snList.iterator();
        while (snIt.hasNext()) {
            PlotElement pd = (PlotElement) snIt.next();
            // Selected drawings paint their own selection look over the buffered content.
            if (pd.isFixed()) {
                pd.paintSelf(g2dClip);
            }
        }
        for (Iterator it = sheets.iterator(); it.hasNext();) {
            PlotRenderer r = (PlotRenderer) it.next();
            r.paintPointLabels(g2dClip);
        }
        // A hovered drawing that is unselected and still present shows its decoration; otherwise
        // the legend entry matching the snapped curve is decorated if it is unselected.
        if (hoverDrawing != null && !hoverDrawing.isFixed() && getAllDrawings().contains(hoverDrawing)) {
            hoverDrawing.paintDecoration(g2dClip);
        } else if (snapTarget != null) {
            PlotElement pd = findGroupFor(snapTarget.getGraphItem());
            if (pd != null && !pd.isFixed()) {
                pd.paintDecoration(g2dClip);
            }
        }
        g2dClip.dispose();
        if (selectionRect != null) {
            drawSelectionBox(g2d);
        } else {
            // The crosshair needs tick mode off, fit-to-window on and the crosshair setting on
            // (default off); XOR against white keeps it visible over any colour.
            if (!displaySettings.tickMode && displaySettings.fitToWindow && Application.getInstance().getBooleanOr("crosshair", false)) {
                if (mousePosition != null && mousePosition.x <= canvasSize.width && mousePosition.y <= canvasSize.height) {
                    Graphics2D cg = (Graphics2D) g2d.create();
                    cg.setColor(crosshairColor);
                    cg.setXORMode(Color.white);
                    cg.drawLine(mousePosition.x, 0, mousePosition.x, canvasSize.height);
                    cg.drawLine(0, mousePosition.y, canvasSize.width, mousePosition.y);
                    cg.dispose();
                }
            }

            // The stick cursor marks the snapped data point, including the curve element's xshift
            // and yshift, at the pixel position the sheet computes; it is on unless the stick
            // setting is turned off.
            if (Application.getInstance().getBooleanOr("stick", true)) {
                if (mousePosition != null && snapTarget != null && snapTarget.getGraphData() != null) {
                    PlotRenderer sheet = snapTarget.getSheet();
                    BaselineFit cd = (BaselineFit) snapTarget.getGraphItem();
                    GraphData gr = snapTarget.getGraphData();
                    int index = snapTarget.getPointIndex();
                    if (sheet != null) {
                        double sx = gr.getX(index) + cd.getElement().getDouble("xshift");
                        double sy = gr.getY(index) + cd.getElement().getDouble("yshift");
                        drawCursor(g2d, sheet.xToPixel(sx), sheet.yToPixel(sy));
                    }
                }
            }
        }
        g2d.dispose();
    }

    /**
     * Returns the first legend entry whose series equals the item's line style, or null when none
     * matches.
     */
    private LegendEntry findGroupFor(GraphItem item) {
        ArrayList snList = this.getAllDrawings();
        for (Iterator it = snList.iterator(); it.hasNext();) {
            PlotElement pd = (PlotElement) it.next();
            if (pd instanceof LegendEntry) {
                BasicStyle legend = ((LegendEntry) pd).getSeries();
                if (item.getLineStyle().equals(legend)) {
                    return (LegendEntry) pd;
                }
            }
        }
        return null;
    }

    /**
     * Draws the drag box; in edit mode 0 it is also filled, marked with a small centre cross, and
     * its size in data units is shown as status text.
     */
    private void drawSelectionBox(Graphics2D g2d) {
        g2d.setColor((editMode == 0) ? selectionBorderColor : highlightBorderColor);
        g2d.drawRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
        if (editMode == 0) {
            g2d.setColor((editMode == 0) ? selectionFillColor : highlightFillColor);
            g2d.fillRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
            // The cross arms are 3 pixels but shrink to a third of a small box side; a 30 x 6 box
            // gives min(3, 10, 2) = 2.
            int crossSize = Math.min(Math.min(3, selectionRect.width / 3), selectionRect.height / 3);
            int centerX = selectionRect.x + selectionRect.width / 2;
            int centerY = selectionRect.y + selectionRect.height / 2;
            g2d.setColor(selectionBorderColor);
            g2d.setStroke(new BasicStroke(1f));
            GeneralPath path = new GeneralPath();
            path.moveTo(centerX - crossSize, centerY); // horizontal line
            path.lineTo(centerX + crossSize, centerY);
            path.moveTo(centerX, centerY - crossSize); // vertical line
            path.lineTo(centerX, centerY + crossSize);
            g2d.draw(path);
            PointD locB = getSheetPoint(new Point(selectionRect.x, selectionRect.y));
            PointD locE = getSheetPoint(new Point(selectionRect.x + selectionRect.width, selectionRect.y + selectionRect.height));
            // The point one pixel inside the corner gives the data size of one pixel, passed as
            // the second argument to formatNumber.
            PointD locC = getSheetPoint(new Point(selectionRect.x + 1, selectionRect.y + 1));
            if (app != null) {
                if (locB != null && locC != null && locE != null) {
                    // Δx is right corner minus left corner and Δy is top corner minus bottom
                    // corner, both in data units of the active sheet.
                    String label = "Distance: \u0394x = " + NumberUtil.formatNumber(locE.getX() - locB.getX(), locC.getX() - locB.getX())
                            + "; \u0394y = " + NumberUtil.formatNumber(locB.getY() - locE.getY(), locC.getY() - locB.getY());
                    app.getPlotPanel().showStatus(label);
                } else {
                    // When a corner cannot be mapped to data, the status is refreshed instead of
                    // showing a distance.
                    app.getPlotPanel().refresh();
                }
            }
        }
    }

    /**
     * Two cursor looks: with stick_sight on, a ring with ticks crossing it; otherwise a green dot
     * inside a bracket box. Ticks of the sight run from 9 to 15 pixels from the centre.
     */
    private void drawCursor(Graphics2D g2d, double sx, double sy) {
        Graphics2D dg = (Graphics2D) g2d.create();
        if (Application.getInstance().getBooleanOr("stick_sight", false)) {
            final int boxSize = 18 + 6;
            final int halfBox = boxSize / 2;
            final int tickSize = 3;
            dg.setColor(selectionBorderColor);
            dg.draw(new Ellipse2D.Double(sx - halfBox + 1, sy - halfBox + 1, 23, 23));
            dg.setColor(Color.black);
            GeneralPath path = new GeneralPath();
            path.moveTo(sx - halfBox - tickSize, sy); // horizontal line
            path.lineTo(sx - halfBox + tickSize, sy);
            path.moveTo(sx + halfBox + tickSize, sy);
            path.lineTo(sx + halfBox - tickSize, sy);
            path.moveTo(sx, sy - halfBox - tickSize); // vertical line
            path.lineTo(sx, sy - halfBox + tickSize);
            path.moveTo(sx, sy + halfBox + tickSize);
            path.lineTo(sx, sy + halfBox - tickSize);
            dg.draw(path);
            dg.draw(new Ellipse2D.Double(sx - halfBox, sy - halfBox, boxSize, boxSize));
        } else {
            // Rounding to whole pixels together with antialiasing turned off puts the 1 pixel
            // bracket lines on the pixel grid.
            sx = Math.round(sx);
            sy = Math.round(sy);
            dg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            dg.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            dg.setColor(Color.green);
            double knobWidth = 2.0;
            dg.fill(new Ellipse2D.Double(sx - knobWidth, sy - knobWidth, knobWidth * 2, knobWidth * 2));
            dg.setColor(Color.darkGray);
            dg.draw(new Ellipse2D.Double(sx - knobWidth, sy - knobWidth, knobWidth * 2, knobWidth * 2));
            dg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            dg.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            // The 20 pixel box leaves a 10 pixel gap at the middle of its top and bottom; it is
            // drawn dark, then again in green one pixel inside.
            final int boxSize = 10 * 2;
            final int halfBox = boxSize / 2;
            final int tickSize = 5;
            dg.setColor(Color.darkGray);
            GeneralPath path = new GeneralPath();
            path.moveTo(sx - halfBox, sy - halfBox); // left side
            path.lineTo(sx - halfBox, sy + halfBox);
            path.moveTo(sx + halfBox, sy - halfBox); // right side
            path.lineTo(sx + halfBox, sy + halfBox);
            path.moveTo(sx - halfBox, sy - halfBox); // top side
            path.lineTo(sx - tickSize, sy - halfBox);
            path.moveTo(sx + halfBox, sy - halfBox); // top side
            path.lineTo(sx + tickSize, sy - halfBox);
            path.moveTo(sx - halfBox, sy + halfBox); // bottom side
            path.lineTo(sx - tickSize, sy + halfBox);
            path.moveTo(sx + halfBox, sy + halfBox); // bottom side
            path.lineTo(sx + tickSize, sy + halfBox);
            dg.draw(path);
            dg.setColor(Color.green);
            path.reset();
            path.moveTo(sx - halfBox + 1, sy - halfBox + 1); // left side
            path.lineTo(sx - halfBox + 1, sy + halfBox - 1);
            path.moveTo(sx + halfBox - 1, sy - halfBox + 1); // right side
            path.lineTo(sx + halfBox - 1, sy + halfBox - 1);
            path.moveTo(sx - halfBox + 1, sy - halfBox + 1); // top side
            path.lineTo(sx - tickSize, sy - halfBox + 1);
            path.moveTo(sx + halfBox - 1, sy - halfBox + 1); // top side
            path.lineTo(sx + tickSize, sy - halfBox + 1);
            path.moveTo(sx - halfBox + 1, sy + halfBox - 1); // bottom side
            path.lineTo(sx - tickSize, sy + halfBox - 1);
            path.moveTo(sx + halfBox - 1, sy + halfBox - 1); // bottom side
            path.lineTo(sx + tickSize, sy + halfBox - 1);
            dg.draw(path);
        }
        dg.dispose();
    }

    /**
     * Fits the page into maxSize with its aspect ratio kept by taking the smaller scale. An 800 x
     * 600 page in 400 x 400 gives scales 0.5 and 0.667, so 400 x 300. Tick mode returns maxSize
     * unchanged and fills it.
     */
    public Dimension fitDimension(double pageWidth, double pageHeight, Dimension maxSize) {
        if (displaySettings.tickMode) {
            return maxSize;
        }
        double widthScale = maxSize.width / pageWidth;
        double heightScale = maxSize.height / pageHeight;
        if (widthScale < heightScale) {
            return new Dimension(maxSize.width, (int) Math.round(pageHeight * widthScale));
        } else {
            return new Dimension((int) Math.round(pageWidth * heightScale), maxSize.height);
        }
    }

    private Dimension clampToWindow(Dimension size) {
        return new Dimension(Math.min(getSize().width, size.width), Math.min(getSize().height, size.height));
    }

    /**
     * Truncates toward zero: 400 x 300 at zoom 1.5 is 600 x 450, and 301 at 2.5 gives 752.
     */
    private Dimension scaleDimension(Dimension size) {
        return new Dimension((int) (size.width * zoom), (int) (size.height * zoom));
    }

    private Dimension computeFitSize() {
        return this.fitDimension(pageFormat.getWidth(), pageFormat.getHeight(), this.getSize());
    }

    /**
     * The canvas is the fitted page times zoom and the view is the part inside the component. The
     * origin is clamped again because the canvas may have shrunk: a 1000 x 750 canvas in a 500 x
     * 400 component allows origins up to 500, 350.
     */
    public void updateViewport() {
        canvasSize = scaleDimension(computeFitSize());
        viewSize = clampToWindow(canvasSize);
        viewOrigin = new Point(Math.max(Math.min(viewOrigin.x, canvasSize.width - viewSize.width), 0),
                Math.max(Math.min(viewOrigin.y, canvasSize.height - viewSize.height), 0));
    }

    private boolean prepareOffscreen() {
        Dimension drawSize = computeFitSize();
        // Before layout the component has no area; nothing can be drawn and false is returned.
        if (drawSize.width <= 0 || drawSize.height <= 0) {
            return false;
        }
        updateViewport();
        // The buffer is reallocated only when the view size changes; a canvas change with the same
        // view size keeps the buffer but still marks it stale.
        if (cachedCanvasSize == null || offscreenImage == null || !canvasSize.equals(cachedCanvasSize)) {
            if (offscreenImage == null || !viewSize.equals(cachedViewSize)) {
                if (offscreenImage != null) {
                    offscreenImage.flush();
                }
                offscreenImage = getGraphicsConfiguration().createCompatibleImage(viewSize.width, viewSize.height, Transparency.OPAQUE);
                offscreenImage.setAccelerationPriority(1);
            }
            repaintNeeded = true;
            cachedCanvasSize = canvasSize;
            cachedViewSize = viewSize;
        }
        // A stale buffer is first filled with the checkerboard so transparent parts of the page
        // show it; the return value tells the caller to render on top.
        if (repaintNeeded) {
            Graphics2D bg = (Graphics2D) offscreenImage.getGraphics();
            TransparencyBackground.fillCheckerboard(bg, viewSize);
            bg.dispose();
        }
        return repaintNeeded;
    }

    /**
     * Prints only page 0. A page that fits the imageable area prints at its own size, centred;
     * otherwise the stored or newly asked choice decides between scaling, rotating, cropping and
     * cancelling.
     */
    @Override
    public int print(Graphics graphicsContext, PageFormat pageFormat, int pageNumber) {
        if (pageNumber == 0) {
            Graphics2D grx = (Graphics2D) graphicsContext.create();
            boolean fitsOnPage = pageFormat.getImageableWidth() >= this.pageFormat.getWidth()
                    && pageFormat.getImageableHeight() >= this.pageFormat.getHeight();
            Dimension printSize = new Dimension((int) this.pageFormat.getWidth(), (int) this.pageFormat.getHeight());
            boolean rotate = false;
            if (!fitsOnPage) {
                boolean fitsWhenRotated = this.pageFormat.getWidth() <= pageFormat.getImageableHeight()
                        && this.pageFormat.getHeight() <= pageFormat.getImageableWidth();
                // A page that fits after rotation is rotated without asking when scaleOnPrint is
                // set.
                if (fitsWhenRotated && scaleOnPrint) {
                    printChoice = 1;
                } else if (printChoice < 0) {
                    String[] normalOptions = {"Scale Image", "Print Cropped", "Cancel Printing"};
                    String[] rotatedOptions = {"Scale Image", "Rotate", "Print Cropped", "Cancel Printing"};
                    int unit = Application.getInstance().getIntOr("units", 0);
                    String pageSize = NumberFormats.getInstance().format(PageSettings.unitFactors[unit] * this.pageFormat.getWidth()) + " x "
                            + NumberFormats.getInstance().format(PageSettings.unitFactors[unit] * this.pageFormat.getHeight()) + " " + PageSettings.unitNames[unit];
                    String printableSize = NumberFormats.getInstance().format(PageSettings.unitFactors[unit] * pageFormat.getImageableWidth()) + " x "
                            + NumberFormats.getInstance().format(PageSettings.unitFactors[unit] * pageFormat.getImageableHeight()) + " " + PageSettings.unitNames[unit];
                    try {
                        PrintScaleDialog dialog = new PrintScaleDialog(this, pageSize, printableSize, fitsWhenRotated,
                                rotatedOptions, normalOptions);
                        // The dialog is shown on the Swing event thread and this call waits for
                        // it; its answer lands in the static printChoice.
                        SwingUtilities.invokeAndWait(dialog);
                    } catch (Exception ex) {
                    }
                }
                if (printChoice == 0 || printChoice == 1 || (fitsWhenRotated && printChoice == 2)) {
                    fitsOnPage = true;
                }
                if (printChoice == 0) {
                    // Scaling fits the plot to the imageable area with its aspect ratio kept.
                    printSize = fitDimension(this.pageFormat.getWidth(), this.pageFormat.getHeight(),
                            new Dimension((int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight()));
                }
                // Rotation is used only when the page fits sideways and rotate was chosen;
                // cancelling leaves fitsOnPage false and ends in NO_SUCH_PAGE.
                rotate = fitsWhenRotated && printChoice == 1;
            }
            if (fitsOnPage) {
                if (rotate) {
                    // Rotates by -90 degrees about the centre of the imageable area.
                    grx.translate(pageFormat.getImageableWidth() / 2.0, pageFormat.getImageableHeight() / 2.0);
                    grx.rotate(-Math.PI / 2);
                    grx.translate(-pageFormat.getImageableWidth() / 2.0, -pageFormat.getImageableHeight() / 2.0);
                }
                // Centres the print size in the imageable area; for a cropped print the offset is
                // negative and both sides are cut, e.g. 600 x 400 in 500 x 700 shifts by -50, 150.
                grx.translate((pageFormat.getImageableWidth() - printSize.getWidth()) / 2.0,
                        (pageFormat.getImageableHeight() - printSize.getHeight()) / 2.0);
                drawToGraphics(grx, printSize, false);
                grx.dispose();
                return Printable.PAGE_EXISTS;
            }
        }
        // The printing system asks for page 1 after page 0 is done, which resets the choice so the
        // next print job asks again.
        printChoice = -1;
        return Printable.NO_SUCH_PAGE;
    }

    public synchronized void drawToGraphics(Graphics2D target, Dimension imageSize, boolean fillPage) {
        drawToGraphics(target, imageSize, fillPage, pageFormat.getDpiScale());
    }

    /**
     * Renders in export mode at the given dpi with antialiasing forced on. Afterwards the display
     * flags return to their interactive defaults rather than to their earlier values, and the
     * antialiasing setting is put back.
     */
    public synchronized void drawToGraphics(Graphics2D target, Dimension imageSize, boolean fillPage, double dpi) {
        displaySettings.exporting = true;
        displaySettings.scaleToPage = fillPage;
        displaySettings.interactive = false;
        displaySettings.printMode = true;
        displaySettings.showSelection = false;
        this.renderDpi = dpi;
        boolean wasAntialiased = Application.getInstance().getBooleanOr("antialiasing", true);
        Application.getInstance().putBoolean("antialiasing", true);
        drawContent(target, imageSize);
        displaySettings.exporting = false;
        displaySettings.scaleToPage = true;
        displaySettings.interactive = true;
        displaySettings.printMode = false;
        displaySettings.showSelection = true;
        Application.getInstance().putBoolean("antialiasing", wasAntialiased);
        // drawContent already reset the view bounds, but doing it again here keeps hit testing on
        // screen geometry after an export of another size.
        for (Iterator sheetIt = sheets.iterator(); sheetIt.hasNext();) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            sheet.updateViewBounds(canvasSize);
        }
    }

    /**
     * Writes a comment into PostScript output when the target is FreeHEP PostScript graphics; any
     * other graphics ignore it, and write errors are only logged.
     */
    public static void addPsComment(Graphics g2d, String comment) {
        if (g2d instanceof AbstractPSGraphics2D) {
            try {
                // keeps the IOException handler reachable
                if (false) {
                    throw (IOException) null;
                }
                ((AbstractPSGraphics2D) g2d).writeComment(comment);
            } catch (IOException ex) {
                Logger.getLogger(PlotPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Renders the page into g2d at drawSize, rebuilding the drawings first when they are dirty.
     * Synchronized with drawToGraphics so a screen paint and an export do not share the sheets'
     * view bounds at the same time.
     */
    public synchronized void drawContent(Graphics2D g2d, Dimension drawSize) {
        drawingInProgress = true;
        boolean needsDrawingsRebuild = false;
        if (drawingsDirty) {
            rebuildDrawings();
            needsDrawingsRebuild = true;
        }
        addPsComment(g2d, "Creating clipped graphics");
        // A child graphics clipped to drawSize leaves the caller's graphics state untouched and
        // keeps drawing inside the page.
        g2d = (Graphics2D) g2d.create(0, 0, drawSize.width, drawSize.height);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
        renderSize = drawSize;
        // Sheets lay out for the target size during the render and go back to canvasSize
        // afterwards.
        for (Iterator sheetIt = sheets.iterator(); sheetIt.hasNext();) {
            PlotRenderer spr = (PlotRenderer) sheetIt.next();
            spr.updateViewBounds(drawSize);
        }
        // Fills the page with the page format's fill colour when its fill option is on.
        if (pageFormat.getBoolean("fill")) {
            addPsComment(g2d, "Canvas filling");
            g2d.setColor(pageFormat.getColor("fill_color"));
            g2d.fill(new Rectangle2D.Double(0, 0, drawSize.width, drawSize.height));
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        addPsComment(g2d, "Drawing entities");
        Iterator it = drawings.iterator();
        while (it.hasNext()) {
            PlotElement pd = (PlotElement) it.next();
            try {
                // Drawings paint in list order, so later ones lie on top; an exception from one is
                // printed and the rest still paint.
                pd.paintTree(g2d, displaySettings);
            } catch (Exception ex) {
                ex.printStackTrace();
                handleDrawError(ex, pd);
            }
        }
        addPsComment(g2d, "Last graphics dispose");
        g2d.dispose();
        addPsComment(g2d, "End of drawing");
        repaintNeeded = false;
        for (Iterator sheetIt = sheets.iterator(); sheetIt.hasNext();) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            sheet.updateViewBounds(canvasSize);
        }
        drawingInProgress = false;
        fireDrawCallbacks();
        // After a rebuild the drawing set may have changed, so listeners are asked to repaint.
        if (needsDrawingsRebuild) {
            notifyRepaint();
        }
    }

    private void handleDrawError(Exception exception, PlotElement item) {
    }

    /**
     * The next prepareOffscreen allocates a fresh buffer.
     */
    public void releaseOffscreen() {
        if (offscreenImage != null) {
            offscreenImage.flush();
        }
        offscreenImage = null;
    }

    /**
     * When exactly one sheet's axes are selected and they belong to the current active sheet, the
     * selection moves to the new active sheet's axes. With sheets A and B, A active and selected,
     * switching to B deselects A and selects B.
     */
    public void setActiveSheet(int newActiveSheet) {
        int fixedCount = 0;
        Iterator sheetIt = sheets.iterator();
        while (sheetIt.hasNext()) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            if (sheet.getController().isFixed()) {
                fixedCount++;
            }
        }
        boolean singleContext = (fixedCount == 1)
                && ((PlotRenderer) sheets.get(activeSheetIndex)).getController().isFixed();
        if (singleContext && !updatingSelection) {
            deselectDrawing(((PlotRenderer) sheets.get(activeSheetIndex)).getController());
        }
        activeSheetIndex = newActiveSheet;
        if (singleContext && !updatingSelection) {
            selectDrawing(((PlotRenderer) sheets.get(activeSheetIndex)).getController());
        }
        notifyRepaint();
    }

    /**
     * Makes the sheet that shows plot the active one; a plot on no sheet changes nothing.
     */
    public void setActivePlot(Axes plot) {
        for (int i = 0; i < sheets.size(); i++) {
            if (((PlotRenderer) sheets.get(i)).getPlot() == plot) {
                setActiveSheet(i);
                return;
            }
        }
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * An open text edit is committed before the mode changes; state listeners run only when the
     * mode actually changes.
     */
    public void setEditMode(int mode) {
        if (editMode != mode) {
            commitTextEdit();
            editMode = mode;
            fireStateChanged();
        }
    }

    public void setToolMode(int mode) {
        toolMode = mode;
    }

    /**
     * A listener that is already registered is not added twice.
     */
    public void addChangeListener(ModelListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ModelListener listener) {
        changeListeners.remove(listener);
    }

    public void fireChanged() {
        for (Iterator ield = changeListeners.iterator(); ield.hasNext();) {
            ModelListener ml = (ModelListener) ield.next();
            ml.modelChanged();
        }
    }

    private void fireProjectChanged(Axes plot) {
        for (Iterator ield = changeListeners.iterator(); ield.hasNext();) {
            ModelListener ml = (ModelListener) ield.next();
            ml.axesChanged(plot);
        }
    }

    /**
     * Callbacks run after each drawContent; adding one twice makes it run twice.
     */
    public void addDrawCallback(DrawCallback callback) {
        drawCallbacks.add(callback);
    }

    /**
     * Resize listeners are told from paintComponent when the component size has changed.
     */
    private void fireResized() {
        for (Iterator it = resizeListeners.iterator(); it.hasNext();) {
            ContextListener cl = (ContextListener) it.next();
            cl.onContext(this);
        }
    }

    void fireDrawCallbacks() {
        for (Iterator ield = drawCallbacks.iterator(); ield.hasNext();) {
            DrawCallback dc = (DrawCallback) ield.next();
            dc.onDraw();
        }
    }

    /**
     * State listeners are commands run each time the edit mode changes.
     */
    private void fireStateChanged() {
        for (Iterator igen = stateListeners.iterator(); igen.hasNext();) {
            Command c = (Command) igen.next();
            c.execute();
        }
    }

    public ArrayList getDrawings() {
        return drawings;
    }

    /**
     * Counts selected drawings at all flattened depths plus selected graph items on every sheet.
     */
    public boolean hasSelection() {
        return (countSelectedDrawings() + countSelectedItems()) > 0;
    }

    /**
     * Returns the fixed drawings among the top four levels of the drawing tree, parents before
     * their children.
     */
    public ArrayList getSelectedDrawings() {
        ArrayList items = new ArrayList();
        ArrayList drawingsList = getAllDrawings();
        Iterator it = drawingsList.iterator();
        while (it.hasNext()) {
            PlotElement drawing = (PlotElement) it.next();
            if (drawing.isFixed()) {
                items.add(drawing);
            }
        }
        return items;
    }

    public ArrayList getSelectedItems() {
        ArrayList items = new ArrayList();
        Iterator sheetIt = sheets.iterator();
        while (sheetIt.hasNext()) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            Axes plot = sheet.getPlot();
            ArrayList itemsList = plot.getGraphItems();
            Iterator itemIt = itemsList.iterator();
            while (itemIt.hasNext()) {
                GraphItem item = (GraphItem) itemIt.next();
                if (item.isSelected()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public int countSelectedItems() {
        return getSelectedItems().size();
    }

    public Interval getSheetHitAt(Point loc) {
        PlotRenderer plot = getActiveSheet();
        Interval bounds = plot.findIntervalAt(loc);
        return bounds;
    }

    public boolean isInsideSheet(Point loc) {
        PlotRenderer plot = getActiveSheet();
        return plot.splitIntervalAt(loc);
    }

    public PlotElement getFocusedDrawing() {
        return focusedDrawing;
    }

    /**
     * Only a hit on a drawing's body counts here; handle hits return null.
     */
    public PlotElement getDrawingAt(Point loc) {
        HandleHit htHit = getHitAt(loc);
        if (htHit instanceof DrawingHit) {
            return ((DrawingHit) htHit).getDrawing();
        }
        return null;
    }

    /**
     * With snapping off only RotateHandle hits survive.
     */
    final HandleHit getHitAt(Point loc) {
        HandleHit htd = findHit(loc);
        if (!(snapEnabled || (htd instanceof RotateHandle))) {
            htd = null;
        }
        return htd;
    }

    /**
     * Order of priority: a handle of a selected drawing within 6 pixels, then drawings from
     * topmost to bottom. In tick mode only RotateHandle hits count, and in mode 3 at a zoom other
     * than 1 nothing is hit.
     */
    private HandleHit findHit(Point loc) {
        if (zoom != 1 && editMode == 3) {
            return null;
        }
        Iterator it = getSelectedDrawings().iterator();
        while (it.hasNext()) {
            PlotElement pd2 = (PlotElement) it.next();
            for (int i = 0; i < pd2.getHandleCount(); i++) {
                if (pd2.getHandlePosition(i).distance(loc) <= 6.0) {
                    return new HandlePointHit(pd2, i);
                }
            }
        }
        for (int i = drawings.size() - 1; i >= 0; i--) {
            PlotElement pd2 = (PlotElement) drawings.get(i);
            HandleHit htd = findNearest(pd2, loc);
            if (htd != null) {
                if (!displaySettings.tickMode || (htd instanceof RotateHandle)) {
                    return htd;
                }
            }
        }
        return null;
    }

    /**
     * Children are tried before their parent, last child first, so a nested drawing wins over its
     * container; next the drawing's own hit target; last its body, where a selected drawing also
     * counts points inside its area.
     */
    private HandleHit findNearest(PlotElement pd, Point loc) {
        for (int i = pd.getChildren().size() - 1; i >= 0; i--) {
            PlotElement c = (PlotElement) pd.getChildren().get(i);
            HandleHit hit = findNearest(c, loc);
            if (hit != null) {
                return hit;
            }
        }
        HandleHit hit = pd.getHitTarget(loc);
        if (hit != null) {
            return hit;
        }
        if (pd.isPointOver(loc) || (pd.isFixed() && pd.isPointInside(loc))) {
            return new DrawingHit(pd);
        } else {
            return null;
        }
    }

    /**
     * Clears graph item selection and curve highlighting on all sheets and fires one change event
     * if anything changed; drawings keep their state.
     */
    public void clearSelection() {
        boolean changed = false;
        Iterator sheetIt = sheets.iterator();
        while (sheetIt.hasNext()) {
            PlotRenderer sheet = (PlotRenderer) sheetIt.next();
            Axes plot = sheet.getPlot();
            ArrayList list = plot.getGraphItems();
            for (Iterator it = list.iterator(); it.hasNext();) {
                GraphItem item = (GraphItem) it.next();
                if (item.isSelected()) {
                    item.setSelected(false);
                    changed = true;
                }
                if (item instanceof Curve) {
                    if (((Curve) item).isHighlighted()) {
                        ((Curve) item).setHighlighted(false);
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            fireChanged();
        }
    }

    /**
     * Clears isFixed on a drawing and its whole subtree, at any depth.
     */
    private void deselectTree(PlotElement drawing) {
        drawing.setFixed(false);
        Iterator it = drawing.getChildren().iterator();
        while (it.hasNext()) {
            PlotElement child = (PlotElement) it.next();
            deselectTree(child);
        }
    }

    /**
     * Clears both graph item and drawing selection.
     */
    final void resetSelection() {
        clearSelection();
        refreshSelectionState();
    }

    /**
     * Clears the selection of every drawing reachable from the flattened list, then asks listeners
     * to repaint.
     */
    public void refreshSelectionState() {
        Iterator treeIt = getAllDrawings().iterator();
        while (treeIt.hasNext()) {
            PlotElement tree = (PlotElement) treeIt.next();
            deselectTree(tree);
        }
        notifyRepaint();
    }

    void selectDrawing(PlotElement pd) {
        setSelectionState(pd, true);
    }

    /**
     * Marks a drawing selected; nothing happens while snapping is off. Legend entries selected
     * with highlight also select every graph item of matching line style on every sheet.
     */
    private void setSelectionState(PlotElement pd, boolean highlight) {
        if (!snapEnabled) {
            return;
        }
        updatingSelection = true;
        pd.setFixed(true);
        if (highlight && pd instanceof LegendEntry) {
            Iterator sheetIt = sheets.iterator();
            while (sheetIt.hasNext()) {
                PlotRenderer pl = (PlotRenderer) sheetIt.next();
                ArrayList list = pl.getPlot().getGraphItems();
                for (Iterator it = list.iterator(); it.hasNext();) {
                    GraphItem cd = (GraphItem) it.next();
                    if (cd.getLineStyle().equals(((LegendEntry) pd).getSeries())) {
                        // Project listeners are told about each matching plot, even when its item
                        // is already selected; a change event fires only for newly selected items.
                        fireProjectChanged(pl.getPlot());
                        if (!cd.isSelected()) {
                            cd.setSelected(true);
                            fireChanged();
                        }
                    }
                }
            }
        }
        // A highlighted drawing brings its highlighted siblings into the selection as well.
        if (pd.getParent() != null) {
            if (pd.isHighlighted()) {
                for (Iterator it = pd.getParent().getChildren().iterator(); it.hasNext();) {
                    PlotElement sm = (PlotElement) it.next();
                    if (!sm.equals(pd)) {
                        if (sm.isHighlighted()) {
                            sm.setFixed(true);
                        }
                    }
                }
            }
        }
        updatingSelection = false;
    }

    /**
     * Reverses setSelectionState but also runs with snapping off: a legend entry also deselects
     * its matching visible curves, and a highlighted drawing deselects all highlighted siblings,
     * itself included.
     */
    void deselectDrawing(PlotElement pd) {
        pd.setFixed(false);
        if (pd instanceof LegendEntry) {
            ArrayList list = collectSelectedItems();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                GraphItem gi = (GraphItem) it.next();
                if (gi.getLineStyle().equals(((LegendEntry) pd).getSeries()) && gi.isSelected()) {
                    gi.setSelected(false);
                    fireChanged();
                }
            }
        }
        if (pd.getParent() != null) {
            if (pd.isHighlighted()) {
                for (Iterator it = pd.getParent().getChildren().iterator(); it.hasNext();) {
                    PlotElement sm = (PlotElement) it.next();
                    if (sm.isHighlighted()) {
                        sm.setFixed(false);
                    }
                }
            }
        }
    }

    /**
     * Extends the selection over siblings of the same class from the earliest to the latest
     * selected one, the given drawing included. With same-class siblings 0..5 where 1 and 4 are
     * selected, passing 2 selects 1 through 4. Top-level drawings return false.
     */
    final boolean selectSiblingRange(PlotElement pd) {
        if (pd.getParent() != null) {
            ArrayList depList = new ArrayList();
            for (Iterator it = pd.getParent().getChildren().iterator(); it.hasNext();) {
                PlotElement sm = (PlotElement) it.next();
                if (sm.getClass().equals(pd.getClass())) {
                    depList.add(sm);
                }
            }
            int firstIndex = depList.indexOf(pd);
            int lastIndex = depList.indexOf(pd);
            for (int i = 0; i < depList.size(); i++) {
                if (((PlotElement) depList.get(i)).isFixed()) {
                    if (i < firstIndex) {
                        firstIndex = i;
                    }
                    if (i > lastIndex) {
                        lastIndex = i;
                    }
                }
            }
            for (int i = firstIndex; i <= lastIndex; i++) {
                selectDrawing((PlotElement) depList.get(i));
            }
            return true;
        }
        return false;
    }

    /**
     * Selects every drawing except guides; highlight is false, so legend entries do not pull their
     * curves in.
     */
    final void selectAll() {
        Iterator sit = getAllDrawings().iterator();
        while (sit.hasNext()) {
            PlotElement pd = (PlotElement) sit.next();
            if (!(pd instanceof GuideDrawing)) {
                setSelectionState(pd, false);
            }
        }
        notifyRepaint();
    }

    /**
     * A drawing is selected only when its whole bounds lie inside rect; partial overlap counts as
     * outside and is deselected only when deselectOutside is set.
     */
    void selectInRect(Rectangle rect, boolean deselectOutside) {
        ArrayList drawingsList = getAllDrawings();
        Iterator it = drawingsList.iterator();
        while (it.hasNext()) {
            PlotElement pd = (PlotElement) it.next();
            if (rect.contains(pd.getBounds())) {
                selectDrawing(pd);
            } else if (deselectOutside) {
                deselectDrawing(pd);
            }
        }
        notifyRepaint();
    }

    private int countSelectedDrawings() {
        return getSelectedDrawings().size();
    }

    /**
     * Any open editor is closed without writing its text back. For a visible label, the label
     * alone is selected, hidden from painting, the buffer redrawn, and an editor laid over the
     * whole panel takes the focus.
     */
    void startTextEdit(TextLabel pd, Point loc) {
        endTextEdit();
        if (pd.isVisible()) {
            this.resetSelection();
            this.selectDrawing(pd);
            editingText = pd;
            editingText.setPaintEnabled(false);
            redrawOffscreen();
            textEditor = pd.createEditor(loc);
            textEditor.addActionListener(new ActionHandler(this));
            // The panel gives up focus so keys go to the editor instead of the shortcut handler.
            setFocusable(false);
            textEditor.setBounds(0, 0, getWidth(), getHeight());
            add(textEditor);
            revalidate();
            repaint();
            textEditor.requestFocusInWindow();
            fireEditing(true);
        } else if (pd.getLink() != null) {
            pd.getLink().refresh();
        }
    }

    /**
     * Writes the editor's values back, then closes the editor in every case. Empty text deletes
     * the label, or runs its link's option when it has one.
     */
    public void commitTextEdit() {
        if (editingText != null) {
            TextLabel linked = editingText;
            String oldText = linked.getProps().getRaw("text");
            String oldFormat = linked.getProps().getRaw("format");
            Font oldFont = linked.getProps().getFont("font");
            Color oldColor = linked.getProps().getColor("t_color");
            String newText = textEditor.getText();
            String newFormat = textEditor.getLabel();
            Font newFont = textEditor.getTextFont();
            Color newColor = textEditor.getTextColor();
            if (newText.length() == 0) {
                if (linked.getLink() != null) {
                    Command2 menu = linked.getLink().getOption();
                    if (menu != null) {
                        menu.execute();
                    }
                } else {
                    ArrayList targets = new ArrayList(1);
                    targets.add(linked);
                    deleteDrawings(targets);
                }
            } else {
                // Nothing is written when text, format, font and colour are all unchanged.
                if (!(newText.equals(oldText) && newFormat.equals(oldFormat) && newFont.equals(oldFont) && newColor.equals(oldColor))) {
                    // An anchored label sends the new values to its anchor; font and colour are
                    // also stored on the label when they changed. Colours are stored as the
                    // decimal string of getRGB.
                    if (linked.getAnchor() != null) {
                        linked.getAnchor().applyStyle(newText, newFont, newFormat, newColor);
                        if (!oldFont.equals(newFont)
                                || !oldColor.equals(newColor)) {
                            CompoundEdit edit = new CompoundEdit("Text Style Editing");
                            edit.add(new PropertyCommand(linked.getProps(), "font", FontUtils.describeFont(newFont)));
                            edit.add(new PropertyCommand(linked.getProps(), "t_color", Integer.toString(newColor.getRGB())));
                            edit.execute();
                        }
                    } else {
                        CompoundEdit edit = new CompoundEdit("Text Editing");
                        edit.add(new PropertyCommand(linked.getProps(), "text", newText));
                        edit.add(new PropertyCommand(linked.getProps(), "font", FontUtils.describeFont(newFont)));
                        edit.add(new PropertyCommand(linked.getProps(), "format", newFormat));
                        edit.add(new PropertyCommand(linked.getProps(), "t_color", Integer.toString(newColor.getRGB())));
                        edit.execute();
                    }
                }
            }
            endTextEdit();
        }
    }

    /**
     * Deletes the selected drawings apart from guides. Legend entries and empty colour bars are
     * only deselected; locked drawings are deselected but still handed to deleteDrawings. Selected
     * graph items go to drawingsStore, and the list is rebuilt at once.
     */
    public void deleteSelection() {
        ArrayList targets = new ArrayList();
        Iterator it = getAllDrawings().iterator();
        while (it.hasNext()) {
            PlotElement pd = (PlotElement) it.next();
            if (pd.isFixed() && !(pd instanceof GuideDrawing)) {
                if (pd instanceof LegendEntry) {
                    pd.setFixed(false);
                } else if (pd instanceof ColorBarLegend && ((ColorBarLegend) pd).getModel().isEmpty()) {
                    pd.setFixed(false);
                } else {
                    targets.add(pd);
                    if (pd.isLocked()) {
                        pd.setFixed(false);
                    }
                }
            }
        }
        if (targets.size() > 0) {
            deleteDrawings(targets);
        }
        ArrayList items = getSelectedItems();
        if (items.size() > 0) {
            drawingsStore.canAccept(items);
        }
        rebuildDrawings();
    }

    /**
     * Linked drawings are removed through their link's option command, others through a
     * DrawingAction on their props; all of it runs as one CompoundEdit.
     */
    private void deleteDrawings(ArrayList proxies) {
        CompoundEdit edit = new CompoundEdit("Drawings Deleting");
        Iterator itd = proxies.iterator();
        while (itd.hasNext()) {
            PlotElement dl = (PlotElement) itd.next();
            if (dl.getLink() != null) {
                Command2 ma = dl.getLink().getOption();
                if (ma != null) {
                    edit.add(ma);
                }
            } else {
                edit.add(new DrawingAction(drawingsModel, dl.getProps()));
            }
        }
        if (edit.size() > 0) {
            // drawingInProgress blocks the refreshes the model changes would trigger, so the page
            // is redrawn once afterwards, with drawingsDirty making that redraw rebuild the list.
            drawingInProgress = true;
            edit.execute();
            drawingsDirty = true;
            drawingInProgress = false;
            redrawOffscreen();
            notifyRepaint();
        }
    }

    public EditorView getTextEditor() {
        return textEditor;
    }

    /**
     * Returns true when an editor was open. The label is made paintable before refreshAll so the
     * redrawn page shows it again, and focus returns to the panel before the editor is removed and
     * closed.
     */
    public boolean endTextEdit() {
        if (editingText != null) {
            editingText.setPaintEnabled(true);
            this.refreshAll();
            editingText = null;
            setFocusable(true);
            remove(textEditor);
            revalidate();
            repaint();
            textEditor.close();
            textEditor = null;
            fireEditing(false);
            notifyRepaint();
            hoverDrawing = null;
            fireToolFinished();
            return true;
        }
        return false;
    }

    /**
     * Asks every change listener to repaint, in registration order.
     */
    public void notifyRepaint() {
        for (Iterator ield = changeListeners.iterator(); ield.hasNext();) {
            ModelListener ml = (ModelListener) ield.next();
            ml.repaintRequested();
        }
    }

    private void fireEditing(boolean edit) {
        for (Iterator ield = changeListeners.iterator(); ield.hasNext();) {
            ModelListener ml = (ModelListener) ield.next();
            ml.editingChanged(edit);
        }
    }

    final void fireAfterUpdate() {
        for (Iterator ield = changeListeners.iterator(); ield.hasNext();) {
            ModelListener ml = (ModelListener) ield.next();
            ml.afterUpdate();
        }
    }

    /**
     * Starts from the selected non-guide drawings. It drops an entry that reports isSelected while
     * its parent is fixed, and an entry under a GuideDrawing whose grandparent is fixed.
     */
    final ArrayList getSelectableDrawings() {
        ArrayList items = new ArrayList();
        Iterator it = getAllDrawings().iterator();
        while (it.hasNext()) {
            PlotElement pd = (PlotElement) it.next();
            if (pd.isFixed() && !(pd instanceof GuideDrawing)) {
                items.add(pd);
            }
        }
        it = items.iterator();
        while (it.hasNext()) {
            PlotElement pd = (PlotElement) it.next();
            if ((pd.isSelected() && pd.getParent().isFixed())
                    || (pd.getParent() instanceof GuideDrawing && pd.getParent().getParent().isFixed())) {
                it.remove();
            }
        }
        return items;
    }

    /**
     * Flattens the tree to four levels, each drawing followed by its children, to a depth of three
     * below the top; anything deeper is not listed.
     */
    final ArrayList getAllDrawings() {
        ArrayList items = new ArrayList();
        Iterator it = drawings.iterator();
        while (it.hasNext()) {
            PlotElement pd = (PlotElement) it.next();
            items.add(pd);
            Iterator itc = pd.getChildren().iterator();
            while (itc.hasNext()) {
                PlotElement pc = (PlotElement) itc.next();
                items.add(pc);
                Iterator itcc = pc.getChildren().iterator();
                while (itcc.hasNext()) {
                    PlotElement pcc = (PlotElement) itcc.next();
                    items.add(pcc);
                    Iterator itccc = pcc.getChildren().iterator();
                    while (itccc.hasNext()) {
                        PlotElement pccc = (PlotElement) itccc.next();
                        items.add(pccc);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Turns a component point into a canvas point; with origin 100, 50 a click at 10, 20 becomes
     * 110, 70.
     */
    public Point offsetPoint(Point localPoint) {
        return new Point(localPoint.x + viewOrigin.x, localPoint.y + viewOrigin.y);
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Skips the Swing call when the cursor is unchanged, which keeps frequent mouse-move
        // updates cheap.
        if (getCursor().equals(cursor) || currentCursor.equals(cursor)) {
            return;
        }
        currentCursor = cursor;
        super.setCursor(cursor);
    }

    /**
     * Lets another component pass its mouse position so the panel's cursor follows it.
     */
    public void forwardMouse(MouseEvent event) {
        mouseHandler.updateCursor(event.getPoint());
    }

    public ViewTransform getCoords() {
        return coords;
    }

    /**
     * These read the active sheet's data bounds as they stand: this one and the next three return
     * its minimum x, minimum y, maximum x and maximum y.
     */
    public double getSheetPageWidth() {
        return getActiveSheet().getDataBounds().getMinX();
    }

    public double getSheetPageHeight() {
        return getActiveSheet().getDataBounds().getMinY();
    }

    public double getSheetPageLeft() {
        return getActiveSheet().getDataBounds().getMaxX();
    }

    public double getSheetPageTop() {
        return getActiveSheet().getDataBounds().getMaxY();
    }

    /**
     * Minimum and maximum x of the active sheet's extended bounds.
     */
    public double getSheetDataWidth() {
        return getActiveSheet().getExtendedBounds().getMinX();
    }

    public double getSheetDataLeft() {
        return getActiveSheet().getExtendedBounds().getMaxX();
    }

    public ClipboardSource getDrawingsStore() {
        return drawingsStore;
    }

    /** Visible data range of the active sheet. */
    public double getXMin() {
        return getActiveSheet().getDataBounds().getMinX();
    }

    public double getXMax() {
        return getActiveSheet().getDataBounds().getMaxX();
    }

    public double getYMin() {
        return getActiveSheet().getDataBounds().getMinY();
    }

    public double getYMax() {
        return getActiveSheet().getDataBounds().getMaxY();
    }

    /** Settings of the first sheet's axes: ranges, scales, grids, legend. */
    public GraphSettings getStyle() {
        return ((PlotRenderer) sheets.get(0)).getPlot().getSettings();
    }

    public PageSettings getSettings() {
        return getPageFormat();
    }

    /**
     * setCurves and setItems both forward the list to setSheetRanges.
     */
    public void setCurves(ArrayList items) {
        setSheetRanges(items);
    }

    public void setItems(ArrayList items) {
        setSheetRanges(items);
    }

    /** Off: neither the page edge lines nor the sheet guides are drawn around the page. */
    public void setMarginsVisible(boolean visible) {
        marginsVisible = visible;
    }

    /** On: the first sheet's range is fitted to the items each time they are set. */
    public void setAutoScale(boolean auto) {
        autoScale = auto;
    }

    /**
     * Switches the first sheet's major grid on both axes; nothing is repainted here.
     */
    public void setGridVisible(boolean visible) {
        getStyle().putBoolean("h_major_grid", visible);
        getStyle().putBoolean("v_major_grid", visible);
    }

    public void setLegendVisible(boolean visible) {
        getStyle().putBoolean("legend", visible);
    }

    /** Without axes only the plot area is drawn: no titles, legend, top or right labels. */
    public void setAxesVisible(boolean visible) {
        displaySettings.minimal = !visible;
    }

    public void refresh() {
        refreshAll();
    }

    public void addModelListener(ModelListener listener) {
        addChangeListener(listener);
    }

    public void removeModelListener(ModelListener listener) {
        removeChangeListener(listener);
    }

    /**
     * Holds back refreshes until the matching endUpdate, which then refreshes once. Pairs nest.
     */
    public void beginUpdate() {
        // locked makes refreshAll, invalidateSheets and redrawOffscreen do nothing until the
        // outermost endUpdate.
        updateDepth++;
        locked = true;
    }

    public void endUpdate() {
        // An endUpdate without a matching beginUpdate is ignored; after two begins and one end the
        // panel stays locked.
        if (updateDepth > 0 && --updateDepth == 0) {
            locked = false;
            refreshAll();
        }
    }

    /** Tells the change listeners that the drawing or text tool has finished its object. */
    final void fireToolFinished() {
        // Iterates over a copy so a listener can remove itself during cancel without breaking the
        // loop.
        for (Iterator ield = new ArrayList(changeListeners).iterator(); ield.hasNext();) {
            ((ModelListener) ield.next()).cancel();
        }
    }

}
