/*
 * Renders a PlotPanel page once, at construction, into an in-memory PDF, EMF or PNG byte stream
 * and offers that stream on the system clipboard as a Transferable. The static block registers the
 * three MIME flavors under native clipboard format names. The constructor picks one format and
 * fills its stream through renderToStream. The flavor methods then advertise and hand out only the
 * stream that was filled, so each instance offers a single flavor.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.pdf.PDFExportFileType;

public class ImageClipboardTransferable implements ClipboardOwner, Transferable
{
	static private DataFlavor pngFlavor = null;
	static private DataFlavor emfFlavor = null;
	static private DataFlavor pdfFlavor = null;
	static {
		// Any exception here is swallowed, which can leave one or more flavors null and their
		// native names unregistered.
		try {
			pngFlavor = new DataFlavor("image/png", "Portable Network Graphics");
			emfFlavor = new DataFlavor("image/emf", "Enhanced Meta File");
			pdfFlavor = new DataFlavor("application/pdf", "Portable Document Format");
			SystemFlavorMap sfm = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
			sfm.addUnencodedNativeForFlavor(pngFlavor, "PNG");
			sfm.addUnencodedNativeForFlavor(emfFlavor, "ENHMETAFILE");
			sfm.addUnencodedNativeForFlavor(pdfFlavor, "PDF");
		} catch(Exception e) {
		}
	}
	
	private ByteArrayInputStream pngData;
	private ByteArrayInputStream emfData;
	private ByteArrayInputStream pdfData;
	
	public static void copyToClipboard(PlotPanel panel)
	{
		ImageClipboardTransferable trans = new ImageClipboardTransferable(panel);
		// The clipboard gets a separate no-op owner, so this object's own lostOwnership is not the
		// one told when the copy is replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, new NoOpClipboardOwner2());
	}
	
	public ImageClipboardTransferable(PlotPanel panel) {
		this(panel, true);
	}
	
	public ImageClipboardTransferable(PlotPanel panel, boolean vectorFormat)
	{
		// Vector output prefers PDF when BrowserLauncher.isPdfSupported returns true and falls
		// back to EMF; otherwise a PNG bitmap is rendered.
		if(vectorFormat) {
			if(BrowserLauncher.isPdfSupported())
				pdfData = renderToStream(new PDFExportFileType(), panel);
			else
				emfData = renderToStream(new EMFExportFileType(), panel);
		}
		else
			pngData = renderToStream(null, panel);
	}
	
	private ByteArrayInputStream renderToStream(AbstractExportFileType fileType, PlotPanel panel)
	{
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		final int dpi = 72;
		// EMF is drawn at four times 72 units per inch, so a page 500 points wide becomes 2000
		// units, while PDF keeps 500 units.
		double scaleFactor = (fileType instanceof EMFExportFileType) ? (dpi * 4) : dpi;
		Dimension vsize = new Dimension(
			(int)Math.round(panel.getPageFormat().getWidth() * scaleFactor/dpi),
			(int)Math.round(panel.getPageFormat().getHeight() * scaleFactor/dpi)
		);
		// PNG ignores the scaled size and uses the page format size unchanged.
		if(fileType == null)
			vsize = panel.getPageFormat().getSize();
		try
		{
			VectorGraphics exporter;
			if( fileType instanceof EMFExportFileType )
				exporter = new EMFGraphics2D(new EmfFrameOutputStream(dataStream, panel.getPageFormat()), vsize);
			else if( fileType != null ) {
				exporter = fileType.getGraphics(dataStream, vsize);
			}
			else
				exporter = new ImageGraphics2D(dataStream, vsize, "png");
			exporter.setProperties(Application.getPreferences());
			exporter.setCreator(Application.getProgramName());
			exporter.startExport();
			// The last argument is the page dpi divided by the output scale; a page dpi of 144
			// drawn to EMF gives 144 / 288 = 0.5.
			panel.drawToGraphics(exporter, vsize, false, panel.getPageFormat().getDpi() / scaleFactor);
			exporter.endExport();
			dataStream.close();
		} catch (IOException e) {
			// ignore
		}
		// After an IOException, whatever bytes were written so far, possibly none, become the
		// clipboard data.
		return new ByteArrayInputStream(dataStream.toByteArray());
	}
	
	/**
	 * Returns the stream object itself, which is null when a flavor matches but that format was
	 * not rendered.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if(flavor.match(pngFlavor))
			return pngData;
		if(flavor.match(emfFlavor))
			return emfData;
		if(flavor.match(pdfFlavor))
			return pdfData;
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Lists only the flavors whose stream was rendered, checked in the same order as
	 * getTransferData.
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		ArrayList<DataFlavor> flavors = new ArrayList<DataFlavor>();
		if(pngData != null)
			flavors.add(pngFlavor);
		if(emfData != null)
			flavors.add(emfFlavor);
		if(pdfData != null)
			flavors.add(pdfFlavor);
		return flavors.toArray(new DataFlavor[flavors.size()]);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return (pngData != null && flavor.match(pngFlavor) 
		     || emfData != null && flavor.match(emfFlavor)
			 || pdfData != null && flavor.match(pdfFlavor));
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{}
	
}
