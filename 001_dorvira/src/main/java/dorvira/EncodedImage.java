package dorvira;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Holds the encoded bytes of an image and a softly cached decoded copy. A SHA-1 digest of the
 * bytes lets identical images be recognised without comparing the full data.
 */
public class EncodedImage extends DataSet implements Image2, ImageData2 {

	/**
	 * @brief Daten des Bildes.
	 */
	private byte[] data;
	
	/**
	 * @brief Hash der Daten, um identische Bilder schneller zu erkennen.
	 */
	private byte[] digest;
	
	/**
	 * @brief Bild, das noch kodiert werden muss (nach der Kodierung null).
	 */
	private BufferedImage image = null;
	
	/**
	 * @brief Referenz, mit der getImage() das BufferedImage zurückliefert oder neu erzeugt.
	 */
	private SoftReference imageRef;
	
	// Übergeordnetes Projekt.
	private Project parent;
	
	/**
	 * @brief Zeigt das Threadobjekt an, solange die Daten des Bildes im Hintergrund berechnet werden.
	 */
	Thread encoder = null;
	
	/**
	 * @brief Konstruktor: Erzeugt ein EncodedImage aus den übergebenen Daten und dem entsprechenden BufferedImage.
	 * @param data Kodierte Bilddaten.
	 * @param image BufferedImage, das mit den übergebenen Daten korrespondiert.
	 */
	private EncodedImage(byte[] data, BufferedImage image) {
		super("Image");
		this.data = data;
		// The decoded image is only softly held, so the garbage collector may drop it. getImage()
		// then decodes it again from data.
		imageRef = new SoftReference(image);
		computeDigest();
	}
	
	/**
	 * @brief Konstruktor: Erzeugt ein EncodedImage aus dem übergebenen BufferedImage.
	 * @param image BufferedImage, aus dem die Daten im Hintergrund erzeugt werden.
	 */
	private EncodedImage(BufferedImage image) {
		super("Image");
		// The strong reference keeps the image alive until encodePng() has written it. Otherwise
		// the soft reference could be cleared before any data exists.
		this.image = image;
		imageRef = new SoftReference(image);
		startEncoding();
	}
	
	/**
	 * @brief Ermittelt und speichert den Hashwert der Daten.
	 */
	private void computeDigest() {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// If SHA-1 is unavailable, digest stays null. Arrays.equals treats two null digests as
			// equal.
			digest = md.digest(data);
		}
		catch(NoSuchAlgorithmException e) {
		}
	}
	
	/**
	 * @brief Überprüft, ob zwei Bilder identische Daten besitzen.
	 * @param u Das zu vergleichende Bild.
	 */
	public boolean sameDataAs(EncodedImage u) {
		// Both sides may block here until their background encoding has finished.
		return Arrays.equals(getDigest(), u.getDigest());
	}
	
	/**
	 * @brief Erzeugt eine Kopie des Bildes.
	 * @return Die Kopie.
	 */
	public EncodedImage copy() {
		// The copy shares the same data array and the currently decoded image, and starts no
		// encoder thread.
		waitForEncoding();
		return new EncodedImage(data, getImage());
	}
	
	/**
	 * @brief Startet den Hintergrundthread, um die Datendarstellung des Bildes zu erzeugen.
	 */
	private void startEncoding() {
		encoder = new Thread(new EncodingTask(this));
		// Encoding runs at minimum priority so it yields to interactive work.
		encoder.setPriority(Thread.MIN_PRIORITY);
		encoder.setName("Image encoding");
		encoder.start();
	}
	
	
	/**
	 * @brief Hintergrundthread: Daten des Bildes werden im 'png'-Format berechnet
	 * und das BufferedImage wird anschließend freigegeben.
	 */
	final void encodePng() {
		// Runs on the encoder thread. If ImageIO.write fails, data holds whatever bytes were
		// written, possibly none, and the digest is computed over those.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
  		ImageIO.write(image, "png", baos);
  		baos.flush();
  		baos.close();
		}
		catch(IOException e) {
		}
		data = baos.toByteArray();
    computeDigest();
    // Cleared only after data and digest are set, so the image stays reachable until its bytes
    // exist; afterwards only the soft reference remains.
    image = null;
	}
	
	/**
	 * @brief Liefert das Projekt, in dem das Bild enthalten ist.
	 */
	@Override
	public DataSet getParent() {
		return parent;
	}
	
	/** @brief Liefert den Namen (fest "Image"). */
	@Override
	public String getName() {
		return "Image";
	}
	
	
	/**
	 * @brief Liefert einen Einleseinstrom für die Datendarstellung des Bildes.
	 * @return Einleseinstrom
	 */
	public ByteArrayInputStream openStream() {
		// Blocks until background encoding has finished, so a stream is never opened on data that
		// is not yet assigned.
		waitForEncoding();
		return new ByteArrayInputStream(data);
	}
	
	/// @brief Wartet, bis der Kodierungsthread beendet ist.
	private void waitForEncoding() {
		if(encoder != null && encoder.isAlive()) {
	    // An interrupt ends the wait early; the exception is swallowed.
	    try { encoder.join(); } catch(InterruptedException e) {}
		}
	}
	
	/**
	 * @brief Liefert das enkodierte Bild als BufferedImage. Sollten die Daten des Bildes
	 * nicht mehr gecached sein, wird die Datendarstellung neu dekodiert.
	 * @return Das Bild als BufferedImage.
	 */
	public BufferedImage getImage() {
		BufferedImage ret = (BufferedImage)(imageRef.get());
		if(ret == null) {
			try {
  			InputStream iis = openStream();
  			// ImageIO.read returns null when no reader fits; that null is then cached like an
  			// image.
  			ret = ImageIO.read(iis);
  			imageRef = new SoftReference(ret);
	   	}
		  catch(IOException e) {
		  }
		}
    return ret;
	}
	
	
	/// @brief Liefert den Hashwert der enkodierten Daten. Wartet falls notwendig auf die Kodierung.
	private byte[] getDigest() {
		waitForEncoding();
		return digest;
	}
	
	
	/**
	 * @brief Erzeugt ein EncodedImage aus dem übergebenen BufferedImage.
	 * @param image BufferedImage, aus dem das EncodedImage erzeugt wird.
	 * @return Das aus dem BufferedImage gewonnene EncodedImage.
	 */
	public static EncodedImage fromImage(BufferedImage image) {
		return new EncodedImage(image);
	}
	
	
	/**
	 * @brief Erzeugt ein EncodedImage aus dem übergebenen Einleseinstrom.
	 * @param is Beliebiger Einleseinstrom, der als Bild interpretierbar sein sollte.
	 */
	public static EncodedImage fromStream(InputStream is) throws IOException {
		// The whole stream is buffered so the same bytes can be decoded now and kept unchanged.
		byte[] buf = readAll(is);
		ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(buf));
		Iterator readers = ImageIO.getImageReaders(iis);
		if(!readers.hasNext()) {
			iis.close();
			throw new IOException("Unsupported format");
		}
		ImageReader reader = (ImageReader)(readers.next());
		BufferedImage image;
		try {
			reader.setInput(iis);
			// Only the first image of a multi-image source is read.
			image = reader.read(0);
		}
		finally {
			iis.close();
		}
		
		EncodedImage ret = null;
		// PNG, JPEG and GIF keep their original bytes; any other format is re-encoded to PNG in
		// the background.
		if(isKnownFormat(reader)) {
			ret = new EncodedImage(buf, image);
		}
		else {
			ret = new EncodedImage(image);
		}
		return ret;
	}
	
	private static boolean isKnownFormat(ImageReader reader) throws IOException {
		boolean ret = false;
		String name = reader.getFormatName().toLowerCase();
		// Substring match on the lower-cased reader format name.
		if(name.contains("png") || name.contains("jpeg") || name.contains("gif")) {
			ret = true;
		}
		return ret;
	}
	
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copyStream(is, bos);
		return bos.toByteArray();
	}
	
	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		// Copies until end of stream and closes neither stream.
		byte[] buf = new byte[8192];
    for (;;) {
      int nread = is.read(buf);
      if(nread == -1) {
        break;
      }
      os.write(buf, 0, nread);
    }
	}
	
	/**
	 * @brief Liefert die erste Dateiendung des ImageReaders, der die Daten lesen kann.
	 * Ohne passenden Reader wird "dat" geliefert.
	 */
	public String getFileExtension() {
		String ret = "dat";
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(openStream());
			Iterator readers = ImageIO.getImageReaders(iis);
			// Uses the first suffix of the first reader that accepts the data; "dat" remains the
			// result otherwise.
			if(readers.hasNext()) {
				ImageReader reader = (ImageReader)(readers.next());
				ImageReaderSpi spi = reader.getOriginatingProvider();
				if(spi != null) {
					String[] suffixes = spi.getFileSuffixes();
					if(suffixes != null && suffixes.length > 0) {
						ret = suffixes[0];
					}
				}
			}
			iis.close();
		}
		catch(IOException e) {
		}
		return ret;
	}
	
	
	/**
	 * @brief Schreibt das Bild in die übergebene Datei.
	 * @param file Datei, in die das Bild geschrieben wird.
	 */
	public void writeTo(File file) throws IOException {
		BufferedOutputStream os = null;
		try {
			// IOExceptions propagate to the caller; the output file is always closed.
			os = new BufferedOutputStream(new FileOutputStream(file));
			copyStream(openStream(), os);
		}
		catch(IOException e) {
			throw e;
		}
		finally {
			if(os != null) {
			  os.close();
			}
		}
	}
	
	/**
	 * @brief Setzt das übergeordnete DataSet.
	 * @param parent Übergeordnete DataSet-Instanz.
	 */
	@Override
	public void setParent(DataSet parent) {
		super.setParent(parent);
		this.parent = (parent instanceof Project) ? (Project) parent : null;
	}
	
	/**
	 * @brief Fügt ein Kindelement hinzu.
	 * @param child Kindelement.
	 */
	@Override
	public void addChild(DataSet child) {
		super.addChild(child);
	}
	
	/**
	 * Image drawings that show this image, held weakly so that dropped drawings no longer count.
	 */
	private final java.util.Map referrers = new java.util.WeakHashMap();

	@Override
	public void applyTo(PlotElement2 element) {
		referrers.put(element, Boolean.TRUE);
	}

	/**
	 * True while a drawing recorded by applyTo still exists and still shows an image.
	 */
	public boolean isReferenced() {
		for (Object element : referrers.keySet().toArray()) {
			if ("image".equals(((PlotElement2) element).getTypeName())) {
				return true;
			}
		}
		return false;
	}
}
