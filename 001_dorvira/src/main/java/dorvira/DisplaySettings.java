package dorvira;

import java.awt.font.FontRenderContext;

/**
 * How a plot page is being drawn: on screen or for export and print, and the drawing shortcuts
 * that go with it.
 */
public class DisplaySettings {

    /** The page is drawn for export or printing rather than on screen. */
    public boolean exporting = false;
    public boolean printMode = false;
    /** The page is scaled to fill the target. */
    public boolean scaleToPage = true;
    public boolean interactive = true;
    public boolean readOnly = false;
    public boolean showSelection = true;
    public boolean showGrid = false;
    public boolean tickMode = false;
    public boolean fitToWindow = true;
    public boolean multipleSheets = false;
    /** Only the plot area is drawn: no top/right labels and no legend or titles. */
    public boolean minimal = false;
    /** Zoom and pan steps are recorded as undoable commands. */
    public boolean recordViewChanges = true;
    public boolean undoableScale = true;
    public boolean fixedMargins = false;
    public boolean crispLines = false;
    public boolean snapToPixels = false;
    public boolean roundToPixels = false;
    public boolean cachedMarkers = true;
    public boolean drawAsStrings = false;
    /** The target has Y growing upwards. */
    public boolean flipped = false;
    /** The target is a raster image or a vector file. */
    public boolean raster = false;
    public boolean vector = false;
    /** Images are drawn fast (f) or at their destination size (i). */
    public boolean f = true;
    public boolean i = false;
    /** Curves are sampled at the page resolution rather than per screen pixel. */
    public boolean pageResolution = false;
    public FontRenderContext fontRenderContext = null;
}
