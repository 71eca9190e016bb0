/*
 * Exports a PlotPanel's page to image files through the FreeHEP graphics library. exportImage
 * shows an ExportDialog and, if it is accepted, runs the export through a ProgressDialog.
 * exportImages does the same when there is one series; for several, it asks for a target folder
 * and passes the series to ExportImagesTask. writeExport does the actual writing: it sizes the
 * output from the page format, picks a FreeHEP backend by format name, sets the backend's
 * properties from the application preferences, and draws the plot between startExport and
 * endExport. showExportOptions lets the user edit options for each format in those preferences.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.freehep.graphics2d.PixelGraphics2D;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.AbstractVectorGraphicsIO;
import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.pdf.PDFExportFileType;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ppm.PPMExportFileType;
import org.freehep.graphicsio.ps.AbstractPSGraphics2D;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * This class implements export of images to file.
 */

public class ImageExporter {

/**
 * All image formats: 5 vector formats and 5 bitmap formats.
 */

static final HashMap formats = new HashMap();

static {
  // Keys are file extensions. Each value pairs the extension with an HTML description.
  formats.put("emf", new ExportFileFilter("emf", "<html>Enhanced Windows Metafile (<b>*.emf</b>)"));
  formats.put("pdf", new ExportFileFilter("pdf", "<html>Portable Document Format (<b>*.pdf</b>)"));
  formats.put("eps", new ExportFileFilter("eps", "<html>Encapsulated PostScript (<b>*.eps</b>)"));
  formats.put("svg", new ExportFileFilter("svg", "<html>Scalable Vector Graphics (<b>*.svg</b>)"));
  formats.put("swf", new ExportFileFilter("swf", "<html>Shock Wave Format (Flash) (<b>*.swf</b>)"));

  formats.put("gif", new ExportFileFilter("gif", "<html>Graphics Interchange Format (<b>*.gif</b>)"));
  formats.put("jpg", new ExportFileFilter("jpg", "<html>Joint Photo Engineering Group (<b>*.jpg</b>)"));
  formats.put("png", new ExportFileFilter("png", "<html>Portable Network Graphics (<b>*.png</b>)"));
  formats.put("ppm", new ExportFileFilter("ppm", "<html>Portable Pix Map (<b>*.ppm</b>)"));
  formats.put("bmp", new ExportFileFilter("bmp", "<html>Windows Bitmap Picture (<b>*.bmp</b>)"));
}

/**
 * Initiates export of page to image file.
 *
 * @param  viewer  window to show export dialog and error messages.
 * @param  plot    PlotPanel to export as image.
 * @param  format  name passed to the export dialog.
 */

static public void exportImage(Window viewer, PlotPanel plot, String format) {
  // The format argument becomes the dialog's text. Export runs only when the dialog reports it was
  // accepted, and the dialog itself is then handed to the task.
  ExportDialog dialog = new ExportDialog(viewer, format, true, "Export Image");
  dialog.setVisible(true);
  if (dialog.isAccepted()) {
    ProgressDialog pd = new ProgressDialog(viewer, "Exporting...", null);
    pd.runTask(new OpenExportedFileTask(viewer, plot, dialog));
  }
}

/**
 * Exports multiple images to given folder.
 *
 * @param  frame   frame to show dialogs on.
 * @param  series  SeriesSource getting series.
 */

static public void exportImages(JFrame frame, SeriesSource series) {
  // A single series goes through exportImage with the series name as its text. A null plot returns
  // at once, without showing any dialog.
  if (series.getSeriesCount() == 1) {
    PlotPanel plot = series.getSeries(0);
    if (plot == null)
      return;
    exportImage(frame, plot, series.getSeriesName(0));
    return;
  }

  ExportDialog dialog = new ExportDialog(frame, "File name will be ignored", false, "Export Multiple Images");
  dialog.setVisible(true);
  if (dialog.isAccepted()) {
    // Only the folder of the chosen file is used. If that folder is null or is not a directory,
    // the method returns and nothing is written.
    File dir = dialog.getSelectedFile().getParentFile();
    if (dir == null || !dir.isDirectory())
      return;
    // The title counts from the first series, e.g. "Exporting (1/4)..." for four series. The same
    // ProgressDialog is also passed to the task.
    ProgressDialog pd = new ProgressDialog(frame, "Exporting (1/" + series.getSeriesCount() + ")...", new NoOpActionListener());
    pd.runTask(new ExportImagesTask(series, pd, dir, dialog, frame));
  }
} // exportImages

/**
 * Checks if given format is a vector format.
 */

static boolean isVectorFormat(String format) {
  // Any other string, including null, gives false.
  return "eps".equals(format) || "emf".equals(format) ||
    "pdf".equals(format) || "svg".equals(format);
} // isVectorFormat

/**
 * Shows format dialog for given format if needed.
 *
 * @param  window  Window to show dialog on.
 * @param  format  format to export.
 */

static void showExportOptions(Window window, String format) {
  // Only eps, pdf, emf, svg and ppm get an options panel. gif, png, jpg, bmp and any unknown
  // format leave eft null, so no dialog is shown.
  AbstractExportFileType eft = null;
  if ("eps".equals(format))
    eft = new EPSExportFileType();
  else if ("pdf".equals(format))
    eft = new PDFExportFileType();
  else if ("emf".equals(format))
    eft = new EMFExportFileType();
  else if ("svg".equals(format))
    eft = new SVGExportFileType();
  else if ("gif".equals(format))
    eft = null;
  else if ("png".equals(format))
    eft = null;
  else if ("jpg".equals(format))
    eft = null;
  else if ("ppm".equals(format))
    eft = new PPMExportFileType();
  else if ("bmp".equals(format))
    eft = null;

  if (eft != null) {
    Properties properties = Application.getPreferences();
    // Warnings, errors and text-as-shapes are set to false before the option panel is created from
    // these properties.
    properties.setProperty(AbstractVectorGraphicsIO.EMIT_WARNINGS, "false");
    properties.setProperty(AbstractVectorGraphicsIO.TEXT_AS_SHAPES, "false");
    properties.setProperty(AbstractVectorGraphicsIO.EMIT_ERRORS, "false");

    JPanel panel = eft.createOptionPanel(properties);
		if (javax.swing.JOptionPane.showConfirmDialog(
      window, panel, eft.getDescription() + " Options",
      javax.swing.JOptionPane.OK_CANCEL_OPTION,
      javax.swing.JOptionPane.PLAIN_MESSAGE) == javax.swing.JOptionPane.OK_OPTION) {

      // Changes are applied only when OK is pressed. Cancel or closing the dialog keeps the
      // preferences as they were set just above.
      eft.applyChangedOptions(panel, Application.getPreferences());
    }
  }
} // showExportOptions

/**
 * Writes drawing to image file.
 *
 * @param  window  window to show error messages on.
 * @param  file    file to write to.
 * @return  true if file was written successfully.
 */

static boolean writeExport(Window window, PlotPanel plot, String format, File file) {
  // For vector formats the page size is multiplied by scale/dpi: a factor of 1 for eps, pdf and
  // svg, and 4 for emf (scale 288). So a 595x842 page becomes 2380x3368 in EMF. Bitmap formats
  // take the page format's own dimension.
  final int dpi = 72;
  double scale = dpi;
  final Dimension dim;
  if ("eps".equals(format) || "pdf".equals(format) ||
    "svg".equals(format) || "emf".equals(format)) {
    if ("emf".equals(format))
      scale = dpi * 4;
    dim = new Dimension((int) Math.round(plot.getPageFormat().getWidth() * scale / dpi),
      (int) Math.round(plot.getPageFormat().getHeight() * scale / dpi));
  } else {
    dim = plot.getPageFormat().getDimension();
  }

  VectorGraphics vg = null;
  try {
    if ("eps".equals(format))
      vg = new EPSExportFileType().getGraphics(file, dim);
    else if ("pdf".equals(format))
      vg = new PDFExportFileType().getGraphics(file, dim);
    else if ("emf".equals(format)) {
      // EMF output is written through an EmfFrameOutputStream, which receives the page format
      // along with the file stream.
      vg = new EMFGraphics2D(new EmfFrameOutputStream(new FileOutputStream(file), plot.getPageFormat()), dim);
    } else if ("svg".equals(format))
      vg = new SVGGraphics2D(file, dim);
    else if ("gif".equals(format))
      vg = new ImageGraphics2D(file, dim, "gif");
    else if ("png".equals(format))
      vg = new ImageGraphics2D(file, dim, "png");
    else if ("jpg".equals(format))
      vg = new ImageGraphics2D(file, dim, "jpg");
    else if ("ppm".equals(format))
      vg = new ImageGraphics2D(file, dim, "ppm");
    else if ("bmp".equals(format))
      vg = new ImageGraphics2D(file, dim, "bmp");
    // Any format without a branch above leaves vg null, so the method returns false without
    // writing or showing a message.
    if (vg == null)
      return false;

    Properties properties = Application.getPreferences();
    properties.setProperty(AbstractVectorGraphicsIO.EMIT_WARNINGS, "false");
    properties.setProperty(AbstractVectorGraphicsIO.TEXT_AS_SHAPES, "false");
    properties.setProperty(AbstractVectorGraphicsIO.EMIT_ERRORS, "false");
    // Orientation is fixed to portrait for PostScript and PDF, and progressive encoding is turned
    // off for all five bitmap formats.
    properties.setProperty(AbstractPSGraphics2D.ORIENTATION, "Portrait");
    properties.setProperty(PDFGraphics2D.ORIENTATION, "Portrait");
    properties.setProperty("org.freehep.graphicsio.png.Progressive", "false");
    properties.setProperty("org.freehep.graphicsio.gif.Progressive", "false");
    properties.setProperty("org.freehep.graphicsio.bmp.Progressive", "false");
    properties.setProperty("org.freehep.graphicsio.ppm.Progressive", "false");
    properties.setProperty("org.freehep.graphicsio.jpg.Progressive", "false");
    vg.setProperties(properties);
    vg.setCreator(Application.getProgramName());
    // startExport has to come before drawing and endExport after it.
    vg.startExport();

    // The third argument is true only for a PixelGraphics2D backend. The last argument is the page
    // zoom divided by scale, so EMF drawing uses a quarter of the zoom given to every other
    // format, matching its 4x canvas.
    plot.drawToGraphics(vg, dim, vg instanceof PixelGraphics2D,
      plot.getPageFormat().getZoom() / scale);

    vg.endExport();
  } catch(Throwable e) {
    // On any Throwable, endExport is still attempted so the partly written output is finished. Its
    // own failure is ignored so that the first error is the one reported.
    if (vg != null) {
      try {
        vg.endExport();
      } catch(Throwable ignored) {
      }
    }
    WindowManager.showMessage("<html><b>Cannot save:</b><br/>\n" +
      e.getMessage());
    // After the message, a SaveImageTask with the same window, plot and file is queued on the
    // Swing event thread, and false is returned at once.
    SwingUtilities.invokeLater(new SaveImageTask(window, plot, file));
    return false;
  }
  return true;
} // writeExport

} // Class ImageExporter
