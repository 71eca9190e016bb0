/*
 * Loads the program's images, icons and custom cursors from classpath resources into public static
 * fields, and keeps two lists of FunctionModel actions. loadIcons must run before any image or
 * cursor field is read, because every one of those fields is null until it does. registerActions
 * fills the action lists. Each loader falls back to a blank placeholder image or the default
 * cursor when a resource is absent or reading throws IOException. Two small helpers pick the Enter
 * key's label by platform and recognise .mppz files.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Icons {

/**
 * Every action given to addActionWithFlag goes into allActions, and into visibleActions only when
 * its flag is true. Both are raw lists holding FunctionModel objects in registration order.
 */
public static final ArrayList visibleActions = new ArrayList(20);
public static final ArrayList allActions = new ArrayList(20);

/**
 * This is an abstraction to get images from jar file.
 */

public static BufferedImage batchImage;
public static ImageIcon newIcon, importIcon, exportIcon, openIcon, saveIcon;
public static ImageIcon undoIcon, redoIcon, previewIcon;
public static ImageIcon stopIcon;
public static ImageIcon refreshIcon;
public static ImageIcon styleIcon;
public static ImageIcon gcIcon;

public static ImageIcon logo16, logo32, logo128;
public static BufferedImage logo32Image;

/**
 * Each of the ten calls here passes true, directly or through addAction, so one call leaves both
 * lists with the same ten models. A second call appends duplicates, since nothing checks for
 * existing entries.
 */
public static void registerActions() {
  addAction(new LineFit());
  addAction(new OpenAction());
  addActionWithFlag(new SaveAction(), true);
  addAction(new GaussianAreaFit());
  addAction(new LorentzianAreaFit());
  addAction(new GaussianFit());
  addAction(new RedoAction2());
  addAction(new GaussDerivativeFit());
  addAction(new RefreshAction());
  addActionWithFlag(new CustomCurve(), true);
}

private static void addAction(FunctionModel fm) {
  addActionWithFlag(fm, true);
}

private static void addActionWithFlag(FunctionModel fm, boolean isVisible) {
  allActions.add(fm);
  if (isVisible)
    visibleActions.add(fm);
}

/**
 * Reads the resource with ImageIO. A missing resource or an IOException yields a new 16x16
 * TYPE_INT_RGB image, whose pixels start out black.
 */
public static BufferedImage loadImage(String filename) {
  // A path beginning with '/' is resolved from the classpath root, not from this class's package.
  InputStream resource = Icons.class.getResourceAsStream(filename);
  if (resource != null)
    try {
      return ImageIO.read(resource);
      } catch(IOException e) {
      } finally {
        // The stream is closed in finally whether reading returned or threw. A failure to close is
        // swallowed, so it cannot replace the returned image.
        try { resource.close(); } catch(IOException e) {}
      }
  return new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
}

/**
 * Uses the same lookup and fallback as loadImage, but wraps the result in an ImageIcon.
 */
private static ImageIcon loadImageIcon(String filename) {
  InputStream resource = Icons.class.getResourceAsStream(filename);
  if (resource != null)
    try {
      return new ImageIcon(ImageIO.read(resource));
      } catch(IOException e) {
      } finally {
        try { resource.close(); } catch(IOException e) {}
      }
  return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
}

/**
 * Builds a custom cursor whose hotspot is location and whose name is filename. A missing resource
 * or an IOException returns the platform's default cursor instead.
 */
private static Cursor loadCursor(String filename, Point location) {
  InputStream resource = Icons.class.getResourceAsStream(filename);
  if (resource != null)
    try {
      // Load cursor image
      BufferedImage image = ImageIO.read(resource);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // The toolkit picks the nearest cursor size it supports for the image's width and height.
      Dimension dim = toolkit.getBestCursorSize(image.getWidth(), image.getHeight());
      // A width or height under 2 is replaced by 32x32 so the canvas below can still be created.
      // This covers the 0x0 that a toolkit reports when it has no custom cursor support.
      if (dim.width < 2 || dim.height < 2)
        dim = new Dimension(32, 32);
      // A screen-compatible image with BITMASK transparency starts fully transparent, so any area
      // the icon does not cover stays invisible.
      BufferedImage biCursor = GraphicsEnvironment.getLocalGraphicsEnvironment().
        getDefaultScreenDevice().getDefaultConfiguration().
        createCompatibleImage(dim.width, dim.height, Transparency.BITMASK);
      Graphics gr = biCursor.getGraphics();
      // The icon is drawn unscaled at the top-left corner. An icon larger than dim is clipped, and
      // a smaller one is padded with transparent pixels.
      gr.drawImage(image, 0, 0, null);
      gr.dispose();
      // location is the hotspot, the pixel within biCursor that acts as the pointer position.
      return toolkit.createCustomCursor(biCursor,
        location, filename);
    } catch(IOException e) {
    } finally {
      try { resource.close(); } catch(IOException e) {}
    }
  return Cursor.getDefaultCursor();
}

/**
 * Assigns every image, icon and cursor field declared in Icons, and must be called before any of
 * them is used.
 */
public static void loadIcons() {
  logo16 = loadImageIcon("/images/logo/logo16.png");
  logo32 = loadImageIcon("/images/logo/logo32.png");
  logo128 = loadImageIcon("/images/logo/logo128.png");
  // The 32-pixel logo is read twice: once as an ImageIcon and once more as a BufferedImage held in
  // logo32Image.
  logo32Image = loadImage("/images/logo/logo32.png");
  
  batchImage = loadImage("/images/batch-image.png");

  newIcon = loadImageIcon("/images/icons2/iconnew.gif");
  importIcon = loadImageIcon("/images/icons2/iconimport.gif");
  exportIcon = loadImageIcon("/images/icons2/iconexport.gif");
  openIcon = loadImageIcon("/images/icons2/iconopen.gif");
  saveIcon = loadImageIcon("/images/icons2/iconsave.gif");
  undoIcon = loadImageIcon("/images/icons2/iconundo.gif");
  redoIcon = loadImageIcon("/images/icons2/iconredo.gif");
  previewIcon = loadImageIcon("/images/icons2/iconpreview.gif");
  stopIcon = loadImageIcon("/images/icons2/iconstop.gif");
  refreshIcon = loadImageIcon("/images/icons2/iconrefresh.gif");
  styleIcon = loadImageIcon("/images/icons2/iconstyle.gif");
  gcIcon = loadImageIcon("/images/icons2/icongc.gif");
  tableIcon = loadImageIcon("/images/icons/icontable.png");
  graphIcon = loadImageIcon("/images/icons/icongraph.png");
  plotIcon = loadImageIcon("/images/icons/iconplot.png");
  curveIcon = loadImageIcon("/images/icons/iconcurve.png");
  formulaIcon = loadImageIcon("/images/icons/iconformula.png");
  axesIcon = loadImageIcon("/images/icons/iconaxes.png");
  axesTableIcon = loadImageIcon("/images/icons/iconaxestable.png");
  axesInsetIcon = loadImageIcon("/images/icons/iconaxesinset.png");
  axesDualIcon = loadImageIcon("/images/icons/iconaxesdual.png");
  arrangeIcon = loadImageIcon("/images/icons/iconarrange.png");
  windowIcon = loadImageIcon("/images/icons/iconw.png");
  textIcon = loadImageIcon("/images/icons/icontext.png");
  lineIcon = loadImageIcon("/images/icons/iconline.png");
  // lineIcon2 is a separate ImageIcon read from the same file as lineIcon.
  lineIcon2 = loadImageIcon("/images/icons/iconline.png");
  arrowIcon = loadImageIcon("/images/icons/iconarrow.png");
  ellipseIcon = loadImageIcon("/images/icons/iconellipse.png");
  imageIcon = loadImageIcon("/images/icons/iconimage.png");
  rectIcon = loadImageIcon("/images/icons/iconrect.png");
  dimensionsIcon = loadImageIcon("/images/icons/icondimensions.png");
  boldIcon = loadImageIcon("/images/icons3/iconbold.png");
  italicIcon = loadImageIcon("/images/icons3/iconitalic.png");
  underlinedIcon = loadImageIcon("/images/icons3/iconunderlined.png");
  obliqueIcon = loadImageIcon("/images/icons3/iconoblique.png");;
  supIcon = loadImageIcon("/images/icons3/iconsup.png");
  subIcon = loadImageIcon("/images/icons3/iconsub.png");
  leftIcon = loadImageIcon("/images/icons3/iconleft.png");
  rightIcon = loadImageIcon("/images/icons3/iconright.png");
  centerIcon = loadImageIcon("/images/icons3/iconcenter.png");
  justifyIcon = loadImageIcon("/images/icons3/iconjustify.png");;
  vert1Icon = loadImageIcon("/images/icons3/iconvert1.png");
  vert2Icon = loadImageIcon("/images/icons3/iconvert2.png");
  interlineIcon = loadImageIcon("/images/icons3/iconinterline.png");
  trackingIcon = loadImageIcon("/images/icons3/icontracking.png");
  cropIcon = loadImageIcon("/images/icons3/iconcrop.png");;
  flipHorIcon = loadImageIcon("/images/icons3/iconfliphor.png");
  flipVertIcon = loadImageIcon("/images/icons3/iconflipvert.png");
  proportionalIcon = loadImageIcon("/images/icons3/iconproportional.png");
  proportional1Icon = loadImageIcon("/images/icons3/iconproportional1.png");;;
  distrVIcon = loadImageIcon("/images/icons3/icondistrv.png");;
  distrHIcon = loadImageIcon("/images/icons3/icondistrh.png");;
  plusIcon = loadImageIcon("/images/icons4/plus.png");
  minusIcon = loadImageIcon("/images/icons4/minus.png");;;;
  oneIcon = loadImageIcon("/images/icons4/one.png");;
  cancelIcon = loadImageIcon("/images/icons4/cancel.png");;
  removeIcon = loadImageIcon("/images/icons4/remove.png");;
  insertColumnIcon = loadImageIcon("/images/icons4/insert-column-after.png");;
  paletteEditIcon = loadImageIcon("/images/icons4/paletteedit.png");
  
  leftViewIcon = loadImageIcon("/images/viewer/left.png");;
  rightViewIcon = loadImageIcon("/images/viewer/right.png");
  upViewIcon = loadImageIcon("/images/viewer/up.png");;;
  fullscreenIcon = loadImageIcon("/images/viewer/fullscreen.png");;
  scaleToThumbsIcon = loadImageIcon("/images/viewer/scaletothumbs.png");;;;
  resetScaleIcon = loadImageIcon("/images/viewer/resetscale.png");;;;
  separatorDotIcon = loadImageIcon("/images/viewer/separatordot.png");;;
  separatorCommaIcon = loadImageIcon("/images/viewer/separatorcomma.png");;
  logXIcon = loadImageIcon("/images/viewer/logx.png");;;
  logYIcon = loadImageIcon("/images/viewer/logy.png");;
  helpIcon = loadImageIcon("/images/viewer/help.png");
  
  instrCursorIcon = loadImageIcon("/images/buttons/btninstrcursor.png");
  instrZoomIcon = loadImageIcon("/images/buttons/btninstrzoom.png");
  instrHandIcon = loadImageIcon("/images/buttons/btninstrhand.png");
  zoomPlusIcon = loadImageIcon("/images/buttons/btnzoomplus.png");
  zoomMinusIcon = loadImageIcon("/images/buttons/btnzoomminus.png");
  zoomFullIcon = loadImageIcon("/images/buttons/btnzoomfull.png");
  zoomHorPlusIcon = loadImageIcon("/images/buttons/btnzoomhorplus.png");
  zoomHorMinusIcon = loadImageIcon("/images/buttons/btnzoomhorminus.png");
  zoomVertPlusIcon = loadImageIcon("/images/buttons/btnzoomvertplus.png");
  zoomVertMinusIcon = loadImageIcon("/images/buttons/btnzoomvertminus.png");

  // When Platform.isMac() is true, the arrow, zoom and move cursors load the alternate files
  // ending in "b". The other cursors use the same file on every platform.
  boolean isMainCursors = true;
  if (Platform.isMac())
    isMainCursors = false;

  arrowCursor = loadCursor(isMainCursors ? "/images/cursors/cursor.png" : "/images/cursors/cursorb.png",
    new Point(0, 0));

  // Hotspots are pixel offsets within each cursor image. The hand cursor uses (5, 0), the two
  // other hand cursors use (8, 8), and movePbCursor uses (15, 15).
  handCursor = loadCursor("/images/cursors/cursorhand.png",
    new Point(5, 0));
  handCursor1 = loadCursor("/images/cursors/cursorhand1.png",
    new Point(8, 8));
  handCursor2 = loadCursor("/images/cursors/cursorhand2.png",
    new Point(8, 8));
  zoomCursor = loadCursor(isMainCursors ? "/images/cursors/cursorzoom.png" : "/images/cursors/cursorzoomb.png",
    new Point(0, 0));
  moveCursor = loadCursor(isMainCursors ? "/images/cursors/cursormove.png" : "/images/cursors/cursormoveb.png",
    new Point(0, 0));
  movePbCursor = loadCursor("/images/cursors/cursormovepb.png",
    new Point(15, 15));
} // loadIcons

/**
 * Returns name of Enter key
 */

public static String enterKeyName() {
  // Returns "Return" when Platform.isMac() is true and "Enter" otherwise.
  if (Platform.isMac())
    return "Return";
  return "Enter";
} // enterKeyName

public static boolean isMppzFile(File file) {
  // The extension check ignores case, so "Plot.MPPZ" passes. The path must also be an existing
  // regular file, so a missing path or a directory named x.mppz gives false.
  return file.isFile() && file.getName().toLowerCase().endsWith(".mppz");
}


/**
 * Like the icon fields above, these are assigned only by loadIcons and are null before it runs.
 */
public static ImageIcon tableIcon;
public static ImageIcon graphIcon;
public static ImageIcon plotIcon;
public static ImageIcon curveIcon;
public static ImageIcon formulaIcon;
public static ImageIcon axesIcon;
public static ImageIcon axesTableIcon;
public static ImageIcon axesInsetIcon;
public static ImageIcon axesDualIcon;
public static ImageIcon arrangeIcon;
public static ImageIcon windowIcon;
public static ImageIcon textIcon;
public static ImageIcon lineIcon;
public static ImageIcon lineIcon2;
public static ImageIcon arrowIcon;
public static ImageIcon ellipseIcon;
public static ImageIcon imageIcon;
public static ImageIcon rectIcon;
public static ImageIcon dimensionsIcon;
public static ImageIcon boldIcon;
public static ImageIcon italicIcon;
public static ImageIcon underlinedIcon;
public static ImageIcon obliqueIcon;
public static ImageIcon supIcon;
public static ImageIcon subIcon;
public static ImageIcon leftIcon;
public static ImageIcon rightIcon;
public static ImageIcon centerIcon;
public static ImageIcon justifyIcon;
public static ImageIcon vert1Icon;
public static ImageIcon vert2Icon;
public static ImageIcon interlineIcon;
public static ImageIcon trackingIcon;
public static ImageIcon cropIcon;
public static ImageIcon flipHorIcon;
public static ImageIcon flipVertIcon;
public static ImageIcon proportionalIcon;
public static ImageIcon proportional1Icon;
public static ImageIcon distrVIcon;
public static ImageIcon distrHIcon;
public static ImageIcon plusIcon;
public static ImageIcon minusIcon;
public static ImageIcon oneIcon;
public static ImageIcon cancelIcon;
public static ImageIcon removeIcon;
public static ImageIcon insertColumnIcon;
public static ImageIcon paletteEditIcon;

/**
 * Built by loadCursor with the hotspots set in loadIcons. A failed load leaves the platform's
 * default cursor here.
 */
public static Cursor arrowCursor;
public static Cursor handCursor;
public static Cursor handCursor1;
public static Cursor handCursor2;
public static Cursor zoomCursor;
public static Cursor moveCursor;
public static Cursor movePbCursor;

public static ImageIcon leftViewIcon;
public static ImageIcon rightViewIcon;
public static ImageIcon upViewIcon;
public static ImageIcon fullscreenIcon;
public static ImageIcon scaleToThumbsIcon;
public static ImageIcon resetScaleIcon;
public static ImageIcon separatorDotIcon;
public static ImageIcon separatorCommaIcon;
public static ImageIcon logXIcon;
public static ImageIcon logYIcon;
public static ImageIcon helpIcon;

/**
 * Loaded from the /images/buttons resources by loadIcons.
 */
public static ImageIcon instrCursorIcon;
public static ImageIcon instrZoomIcon;
public static ImageIcon instrHandIcon;
public static ImageIcon zoomPlusIcon;
public static ImageIcon zoomMinusIcon;
public static ImageIcon zoomFullIcon;
public static ImageIcon zoomHorPlusIcon;
public static ImageIcon zoomHorMinusIcon;
public static ImageIcon zoomVertPlusIcon;
public static ImageIcon zoomVertMinusIcon;

} // Class Icons
