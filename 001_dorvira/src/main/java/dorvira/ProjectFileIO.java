package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Saving and loading of project files.
 */
public class ProjectFileIO
{
	Project project;
	AppContext workspace;
	private ParameterListener progressMonitor = null;
	private ArrayList<String> warnings = new ArrayList<String>();
	private boolean skippedCurves = false;
	private ArrayList<String> unknownCurveTypes = new ArrayList<String>();

	private ArrayList<RecalculatingFunction> evaluatorsToWrite;

	/**
	 * Instantiates a new project file io.
	 *
	 * @param context
	 *            the context
	 */
	public ProjectFileIO(AppContext context)
	{
		workspace = context;
		project = context.getDocument();
	}

	/**
	 * Instantiates a new project file io.
	 *
	 * @param context
	 *            the context
	 * @param pd
	 *            the progress dialog
	 */
	public ProjectFileIO(AppContext context, ProgressDialog pd)
	{
		workspace = context;
		project = context.getDocument();
		progressMonitor = pd;
	}

	/**
	 * Utility function for replacing substring without using regular expressions.
	 *
	 * @param buffer
	 *            the buffer to apply the replace
	 * @param toFind
	 *            the string to find
	 * @param toReplace
	 *            the string to replace
	 */
	private static void replaceAll(StringBuilder buffer, String toFind, String toReplace)
	{
		int i = 0;
		while (i >= 0)
		{
			i = buffer.indexOf(toFind, i);
			if (i >= 0)
			{
				buffer.replace(i, i + toFind.length(), toReplace);
				i += toReplace.length();
			}
		}
	}

	private static String escapeXml(String value)
	{
		if (value == null)
			return "";
		StringBuilder result = new StringBuilder(value);
		// protect existing backslash-u sequences
		replaceAll(result, "\\u", "//u");
		// Escape characters not allowed in XML documents
		for (int i = 0; i < result.length(); i++)
		{
			int code = result.codePointAt(i);
			if (!isXmlChar(code))
			{
				result.replace(i, i + 1, "\\u" + Integer.toHexString(code) + "\\");
			}
			i += Character.charCount(code) - 1;
		}
		replaceAll(result, "&", "&amp;");
		replaceAll(result, "'", "&apos;");
		replaceAll(result, "\"", "&quot;");
		replaceAll(result, "<", "&lt;");
		replaceAll(result, ">", "&gt;");
		return result.toString();
	}

	/**
	 * Checks for valid XML character.
	 * 
	 * Valid character range: #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
	 *
	 * @param codepoint
	 *            the codepoint
	 * @return true, if is XML character
	 */
	private static boolean isXmlChar(int codepoint)
	{
		return codepoint == 0x9 || codepoint == 0xA || codepoint == 0xD || (codepoint >= 0x20 && codepoint <= 0xD7FF) ||
				(codepoint >= 0xE000 && codepoint <= 0xFFFD) || (codepoint >= 0x10000 && codepoint <= 0x10FFFF);		
	}
	
	/**
	 * Unescape XML.
	 *
	 * @param value
	 *            the value
	 * @return the string
	 */
	private static String unescapeXml(String value)
	{
		StringBuilder result = new StringBuilder(value);
		replaceAll(result, "&apos;", "'");
		replaceAll(result, "&quot;", "\"");
		replaceAll(result, "&lt;", "<");
		replaceAll(result, "&gt;", ">");
		replaceAll(result, "&amp;", "&");
		// find encoded characters: backslash, 'u', hex code point, backslash
		int i = 0;
		while (i >= 0)
		{
			i = result.indexOf("\\u", i);
			if (i >= 0)
			{
				int j = result.indexOf("\\", i + 2);
				if (j > 0)
				{
					String numberStr = result.substring(i + 2, j);
					int codePoint = Integer.parseInt(numberStr, 16);
					result.replace(i, j + 1, new String(Character.toChars(codePoint)));
				}
				else
					i += 2;
			}
		}
		replaceAll(result, "//u", "\\u");
		return result.toString();
	}

	/**
	 * Returns true if some curves were not loaded from the project file with unknown type.
	 *
	 * @return true, if successful
	 */
	public boolean hasSkippedCurves()
	{
		return skippedCurves;
	}

	/**
	 * Return the list of the unimplemented curve types.
	 *
	 * @return the unknown curve types
	 */
	public ArrayList<String> getUnknownCurveTypes()
	{
		return unknownCurveTypes;
	}

	/**
	 * Adds the warning.
	 *
	 * @param message
	 *            the message
	 */
	private void addWarning(String message)
	{
		warnings.add(message);
	}

	/**
	 * @return the warnings
	 */
	public ArrayList<String> getWarnings()
	{
		return warnings;
	}

	/**
	 * Check whether there are warnings after loading.
	 *
	 * @return true, if successful
	 */
	public boolean hasWarnings()
	{
		return !warnings.isEmpty();
	}

	/**
	 * Write plot settings as zipped XML file.
	 * @param templ the graph chartTemplate
	 * @param file the file
	 * @throws IOException 	Signals that an I/O exception has occurred
	 */
	public void saveTemplate(Template templ, File file) throws IOException
	{
		ZipOutputStream zo = null;
		try
		{
			zo = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			zo.setComment(Application.getProgramName() + " ver. " + Application.getProgramVersion() + " template file");
			zo.setLevel(6);
			ZipEntry xmlEntry = new ZipEntry("template.xml");
			xmlEntry.setMethod(ZipEntry.DEFLATED);
			zo.putNextEntry(xmlEntry);
			Writer writer = new OutputStreamWriter(new BufferedOutputStream(zo, 512), Charset.forName("UTF-8"));
			writeTemplateXml(templ, writer, file.getName());
			writer.flush();
			zo.closeEntry();
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			if (zo != null)
				zo.close();
		}
	}

	/**
	 * Write palette settings as zipped XML file.
	 *
	 * @param palette
	 *            the palette
	 * @param file
	 *            the file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	public static void savePalette(ColorMapSelection palette, File file) throws IOException
	{
		ZipOutputStream zo = null;
		try
		{
			zo = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			zo.setComment(Application.getProgramName() + " ver. " + Application.getProgramVersion() + " palette file");
			zo.setLevel(6);
			ZipEntry xmlEntry = new ZipEntry("palette.xml");
			xmlEntry.setMethod(ZipEntry.DEFLATED);
			zo.putNextEntry(xmlEntry);
			Writer writer = new OutputStreamWriter(new BufferedOutputStream(zo, 512), Charset.forName("UTF-8"));
			writePaletteXml(palette, writer, file.getName());
			writer.flush();
			zo.closeEntry();
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			if (zo != null)
				zo.close();
		}
	}

	/**
	 * Write embedded resource to the Zip stream.
	 * @param zo the Zip stream
	 * @param source the resource
	 * @param id the id to name stream entry
	 * @throws IOException 	Signals that an I/O exception has occurred
	 */
	private void writeResourceEntry(ZipOutputStream zo, ByteArrayInputStream source, int id, String extension) throws IOException
	{
		ZipEntry entry = new ZipEntry("res" + (id + 1) + '.' + extension);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(source.available());
		entry.setCompressedSize(source.available());
		entry.setCrc(computeCrc(source));
		source.reset();
		zo.putNextEntry(entry);
		DataOutputStream dout = new DataOutputStream(zo);
		copyStream(source, dout);
		dout.flush();
		zo.closeEntry();
	}

	/**
	 * Copy stream.
	 *
	 * @param source
	 *            the source
	 * @param target
	 *            the target
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	public static void copyStream(InputStream source, OutputStream target) throws IOException
	{
		// Copy stream
		byte[] buffer = new byte[8192];
		int got;
		while ((got = source.read(buffer)) > 0)
		{
			target.write(buffer, 0, got);
		}
	}

	/**
	 * Write table columnList to the Zip stream.
	 * @param zo the Zip stream
	 * @param table the table
	 * @param id the id to name stream entry
	 * @throws IOException 	Signals that an I/O exception has occurred
	 */
	private void writeTableEntry(ZipOutputStream zo, Table table, int id) throws IOException
	{
		ZipEntry entry = new ZipEntry("table" + id + ".dat");
		entry.setMethod(ZipEntry.STORED);
		long dataSize = table.getSeriesCount() * table.getLength() * 8;
		entry.setSize(dataSize);
		entry.setCompressedSize(dataSize);
		entry.setCrc(computeTableCrc(table));
		zo.putNextEntry(entry);
		DataOutputStream dout = new DataOutputStream(new BufferedOutputStream(zo, 512));
		writeTableData(dout, table);
		dout.flush();
		zo.closeEntry();
		if (hasTextColumns(table))
			writeTableTextEntry(zo, table, id);
	}

	/**
	 * Write text columns to the Zip stream.
	 *
	 * @param zo
	 *            the Zip stream
	 * @param table
	 *            the table
	 * @param id
	 *            the id to name stream entry
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeTableTextEntry(ZipOutputStream zo, Table table, int id) throws IOException
	{
		ZipEntry entry = new ZipEntry("table" + id + ".txt");
		entry.setMethod(ZipEntry.DEFLATED);
		zo.putNextEntry(entry);
		Writer writer = new OutputStreamWriter(new BufferedOutputStream(zo, 512), Charset.forName("UTF-8"));
		writeTableText(writer, table);
		writer.flush();
		zo.closeEntry();
	}

	/**
	 * Write plot settings as zipped XML file.
	 *
	 * @param template
	 *            the graph template
	 * @param writer
	 *            the writer
	 * @param filename
	 *            the name (used only as informative part of XML)
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeTemplateXml(Template template, Writer writer, String filename) throws IOException
	{
		writeXmlHeader(writer, "figure template");
		writer.write("<Template name=\"" + escapeXml(filename) + "\">\n");
		writeElement(writer, "Canvas", template.getPage());
		for (AxesTemplate ax : (ArrayList<AxesTemplate>) template.getAxesTemplates())
		{
			writer.write("<AxesTemplate>\n");
			writeElement(writer, "Axes", ax.getSettings());
			for (CurveTemplate c : (List<CurveTemplate>) ax.getCurves())
			{
				writeElementTag(writer, "Curve", c.getSettings(), false);
				if (c.getColorScale() != null)
					writePalette(writer, c.getColorScale());
				writer.write("    </Curve>\n");
			}
			writer.write("</AxesTemplate>\n");
		}
		writer.write("</Template>");
		writer.flush();
	}

	/**
	 * Read plot settings from a zipped XML file.
	 *
	 * @param file
	 *            the file
	 * @return the figure chartTemplate
	 */
	public static Template loadTemplate(File file)
	{
		try
		{
			ZipFile zipFile = null;
			try
			{
				zipFile = new ZipFile(file);
				ZipEntry templateXmlEntry = zipFile.getEntry("template.xml");
				if (templateXmlEntry == null)
					throw new Exception("Cannot find Template XML");
				return buildTemplate(file, parseXml(new BufferedInputStream(zipFile.getInputStream(templateXmlEntry))));
			}
			catch (ZipException e)
			{
				// Not a zip file: try the plain XML file format
				try
				{
					if (zipFile != null)
						zipFile.close();
				}
				catch (IOException e1)
				{
					// Continue with the original exception
				}
				return loadTemplateXmlFile(file);
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				if (zipFile != null)
					zipFile.close();
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Load XML plot template in the plain XML file format.
	 *
	 * @param file
	 *            the file
	 * @return the figure template
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private static Template loadTemplateXmlFile(File file) throws IOException, ParserConfigurationException, SAXException
	{
		Document doc = null;
		InputStream input = null;
		Template result = null;
		try
		{
			input = new BufferedInputStream(new FileInputStream(file));
			doc = parseXml(input);
			result = buildTemplate(file, doc);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (input != null)
				input.close();
		}
		if (doc == null)
			throw new IOException("Error on file parsing");
		return result;
	}

	/**
	 * Read color mapSelection data from a zipped XML file.
	 *
	 * @param file
	 *            the file
	 * @return the palette
	 */
	public static ColorMapSelection loadPalette(File file)
	{
		try
		{
			ZipFile zipFile = null;
			ColorMapSelection palette = null;
			try
			{
				zipFile = new ZipFile(file);
				ZipEntry paletteXmlEntry = zipFile.getEntry("palette.xml");
				if (paletteXmlEntry == null)
					throw new Exception("Cannot find Palette XML");
				Document doc = parseXml(new BufferedInputStream(zipFile.getInputStream(paletteXmlEntry)));
				Element templateElement = doc.getDocumentElement();
				palette = parsePalette(templateElement);
				palette.setName(FileChooserUtil.stripExtension(file.getName()));
			}
			catch (ZipException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				if (zipFile != null)
					zipFile.close();
			}
			return palette;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Builds the chartTemplate.
	 *
	 * @param file
	 *            the file
	 * @param doc
	 *            the XML document
	 * @return the figure chartTemplate
	 */
	private static Template buildTemplate(File file, Document doc)
	{
		try
		{
			Element root = doc.getDocumentElement();
			Template templ = new Template(file);
			NodeList nodeList = root.getElementsByTagName("Canvas");
			if (nodeList.getLength() < 1)
				throw new Exception("Plot Template file is corrupted: No Canvas style");
			readAttributes((Element) nodeList.item(0), templ.getPage());
			NodeList nodeList2 = root.getElementsByTagName("AxesTemplate");
			templ.getAxesTemplates().clear();
			for (int i = 0; i < nodeList2.getLength(); i++)
			{
				AxesTemplate axes = new AxesTemplate();
				templ.addAxes(axes);
				NodeList axesNodeList = ((Element) nodeList2.item(i)).getElementsByTagName("Axes");
				axes.setSettings(new GraphSettings(templ.getPage()));
				if (axesNodeList.getLength() < 1)
					throw new Exception("Plot Template file is corrupted: No Axes style");
				readAttributes((Element) axesNodeList.item(0), axes.getSettings());
				NodeList curveNodeList = ((Element) nodeList2.item(i)).getElementsByTagName("Curve");
				for (int j = 0; j < curveNodeList.getLength(); j++)
				{
					Element el = (Element) curveNodeList.item(j);
					BasicStyle ps = new BasicStyle();
					readAttributes(el, ps);
					ColorMapSelection palette = null;
					NodeList palNode = el.getElementsByTagName("Palette");
					if (palNode.getLength() > 0)
						palette = parsePalette((Element) palNode.item(0));
					CurveTemplate c = new CurveTemplate(ps, palette);
					axes.addCurve(c);
				}
			}
			return templ;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Write color mapSelection data to a zipped XML file.
	 *
	 * @param palette
	 *            the pallete
	 * @param writer
	 *            the writer
	 * @param filename
	 *            the filename (used only as informative part of XML)
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private static void writePaletteXml(ColorMapSelection palette, Writer writer, String filename) throws IOException
	{
		writeXmlHeader(writer, "palette");
		writePalette(writer, palette);
		writer.flush();
	}

	/**
	 * Write project into a file in the project format of this program.
	 *
	 * @param file
	 *            - file to write
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	public boolean saveProject(File file) throws IOException
	{
		if (file.exists())
		{
			if (!file.canWrite())
				throw new IOException("Project file is read-only or is opened in other application.");
			String fileName = file.getAbsolutePath();
			File tmpFile = new File(fileName + 't');
			try
			{
				if (!writeProjectZip(tmpFile) || !file.delete() || !tmpFile.renameTo(file))
				{
					throw new IOException(
							"Project file is read-only or is opened in other application. Temporary file '" + tmpFile.getName() + "' created.");
				}
				else
				{
					return true;
				}
			}
			catch (Exception e)
			{
				throw new IOException(e.getMessage(), e);
			}
		}
		else
		{
			return writeProjectZip(file);
		}
	}

	/**
	 * Write Zip.
	 *
	 * @param file
	 *            the file
	 * @return true, if successful
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private boolean writeProjectZip(File file) throws IOException
	{
		Project prj = workspace.getDocument();
		ZipOutputStream zo = null;
		try
		{
			zo = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			zo.setComment(Application.getProgramName() + " ver. " + Application.getProgramVersion() + " project file");
			zo.setLevel(6);
			ZipEntry xmlEntry = new ZipEntry("project.xml");
			xmlEntry.setMethod(ZipEntry.DEFLATED);
			zo.putNextEntry(xmlEntry);
			Writer writer = new OutputStreamWriter(new BufferedOutputStream(zo, 512), Charset.forName("UTF-8"));
			writeProjectXml(writer);
			writer.flush();
			zo.closeEntry();
			if (progressMonitor != null)
				progressMonitor.applyValue("Saving project...", "", 0);
			// Count all tables and values in the project
			long totalValues = 0;
			for (Folder ds : prj.getFolders())
			{
				for (Table table : (ArrayList<Table>) ds.getColumns())
				{
					totalValues += table.getSeriesCount() * table.getLength();
				}
			}
			// Dump all table columnList
			long written = 0;
			int count = 1;
			for (Folder ds : prj.getFolders())
			{
				for (Table table : (ArrayList<Table>) ds.getColumns())
				{
					writeTableEntry(zo, table, count++);
					written += table.getSeriesCount() * table.getLength();
					if (progressMonitor != null)
					{
						int percentage = totalValues > 0 ? (int) (written * 100 / totalValues) : 100;
						progressMonitor.applyValue("Saving project...", percentage + "%", percentage / 100.0);
					}
				}
			}
			// Dump recorded images
			for (int i : (List<Integer>) prj.getSettings().listIds())
			{
				EncodedImage data = prj.getSettings().getImage(i);
				writeResourceEntry(zo, data.openStream(), i, data.getFileExtension());
			}
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			if (zo != null)
				zo.close();
		}
		return true;
	}

	/**
	 * Checks for text columns.
	 *
	 * @param table
	 *            the table
	 * @return true, if is successful
	 */
	private static boolean hasTextColumns(Table table)
	{
		for (DataColumn vector : (List<DataColumn>) table.getSeries())
		{
			if (vector.isTextMode())
				return true;
		}
		return false;
	}

	/**
	 * Compute the CRC32 checksum for data in a stream.
	 *
	 * @param stream
	 *            the stream
	 * @return the CRC32 checksum as a long
	 */
	private static long computeCrc(InputStream stream)
	{
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[8192];
		try
		{
			int got;
			while ((got = stream.read(buffer)) > 0)
			{
				crc.update(buffer, 0, got);
			}
		}
		catch (IOException e)
		{
		}
		return crc.getValue();
	}

	/**
	 * Compute the CRC32 checksum for data in a table.
	 *
	 * @param table
	 *            the table
	 * @return the CRC32 checksum as a long
	 */
	private static long computeTableCrc(Table table)
	{
		CRC32 crc = new CRC32();
		List<DataColumn> columns = table.getSeries();
		int len = table.getLength();
		int colCount = table.getSeriesCount();
		for (int col = 0; col < colCount; col++)
		{
			DataColumn x = columns.get(col);
			double[] data = x.getValues().getArray();
			for (int i = 0; i < len; i++)
			{
				long code = Double.doubleToLongBits(data[i]);
				crc.update((byte) (code >>> 56));
				crc.update((byte) (code >>> 48));
				crc.update((byte) (code >>> 40));
				crc.update((byte) (code >>> 32));
				crc.update((byte) (code >>> 24));
				crc.update((byte) (code >>> 16));
				crc.update((byte) (code >>> 8));
				crc.update((byte) (code >>> 0));
			}
		}
		return crc.getValue();
	}

	/**
	 * Write table data.
	 *
	 * @param zo
	 *            the Zip stream
	 * @param table
	 *            the table to write
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private static void writeTableData(DataOutputStream zo, Table table) throws IOException
	{
		List<DataColumn> data = table.getSeries();
		int len = table.getLength();
		int colCount = table.getSeriesCount();
		for (int col = 0; col < colCount; col++)
		{
			DataColumn c = data.get(col);
			double[] buf = c.getValues().getArray();
			for (int i = 0; i < len; i++)
			{
				long code = Double.doubleToLongBits(buf[i]);
				zo.writeLong(code);
			}
		}
	}

	/**
	 * Write table text.
	 *
	 * @param zo
	 *            the Zip stream
	 * @param table
	 *            the table to write
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private static void writeTableText(Writer zo, Table table) throws IOException
	{
		ArrayList<DataColumn> data = new ArrayList<DataColumn>();
		for (DataColumn col : (List<DataColumn>) table.getSeries())
			if (col.isTextMode())
				data.add(col);
		Pattern escape = Pattern.compile("\t|\n|\r");

		for (int i = 0; i < table.getLength(); i++)
		{
			for (int j = 0; j < data.size(); j++)
			{
				if (j > 0)
					zo.write('\t');
				DataColumn col = data.get(j);
				char[] cs = col.getChars(i);
				if (cs != null)
				{
					String s = escape.matcher(new String(cs)).replaceAll(" ");
					zo.write(s);
				}
			}
			zo.write('\n');
		}
	}

	/**
	 * Write the XML declaration and the informative comment.
	 *
	 * @param writer
	 *            the writer
	 * @param description
	 *            the file description
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private static void writeXmlHeader(Writer writer, String description) throws IOException
	{
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writer.write("<!-- " + escapeXml(Application.getProgramName()) + " version " + escapeXml(Application.getProgramVersion()) + " " +
				escapeXml(description) + " -->\n");
	}

	/**
	 * Write project XML.
	 *
	 * @param writer
	 *            the writer
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeProjectXml(Writer writer) throws IOException
	{
		writeXmlHeader(writer, "project file");
		writer.write("<Project name=\"" + escapeXml(project.getName()) + "\" appVersion=\"" + escapeXml(Application.getProgramVersion()) + "\" pro=\"" +
				true + "\">\n");
		PlotProperties pp = project.getHistory();
		pp.putLong("s", System.currentTimeMillis());
		pp.putDouble("projectVersion", 2.7);
		for (String key : pp.stringPropertyNames())
			writer.write("  <Property name=\"" + key + "\" val=\"" + escapeXml(pp.getString(key)) + "\"/>\n");
		evaluatorsToWrite = new ArrayList<>();
		for (Folder ds : project.getFolders())
			writeDataSet(writer, ds);
		for (Figure plot : project.getFigures())
			writePlot(writer, plot);
		for (RecalculatingFunction ev : evaluatorsToWrite)
			writeEvaluator(writer, ev);
		ArrayList<CurvePanel> windows = workspace.getOptions().listFrameContents();
		for (int i = windows.size() - 1; i >= 0; i--)
		{
			CurvePanel window = windows.get(i);
			writeWindow(writer, window);
		}
		writer.write("</Project>\n");
	}

	/**
	 * Write data set.
	 *
	 * @param writer
	 *            the writer
	 * @param ds
	 *            the data set
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeDataSet(Writer writer, Folder ds) throws IOException
	{
		writer.write("  <DataSet name=\"" + escapeXml(ds.getName()) + "\" collapsed=\"" + workspace.getOptions().treeHasFolder(ds) + "\">\n");
		for (Table table : (ArrayList<Table>) ds.getColumns())
			writeDataTable(writer, table);
		for (FitPlot graph : (ArrayList<FitPlot>) ds.getItems())
			writeGraph(writer, graph);
		writer.write("  </DataSet>\n");
	}

	/**
	 * Write data chartTemplate.
	 *
	 * @param writer
	 *            the writer
	 * @param table
	 *            the table
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeDataTable(Writer writer, Table table) throws IOException
	{
		writer.write("    <DataTable name=\"" + escapeXml(table.getName()) + "\" cols=\"" + table.getSeriesCount() + "\" rows=\"" + table.getLength() + "\">\n");
		for (int i = 0; i < table.getSeriesCount(); i++)
		{
			writer.write("      <Column name=\"" + escapeXml(table.getSeriesAt(i).getLabel()) + "\" width=\"" + table.getSeriesAt(i).getWidth() +
					"\" text=\"" + table.getSeriesAt(i).isTextMode() + "\"/>\n");
		}
		writer.write("    </DataTable>\n");
		for (int i = 0; i < table.getSeriesCount(); i++)
		{
			RecalculatingFunction calc = table.getSeriesAt(i).getComputation();
			if (calc != null && !evaluatorsToWrite.contains(calc))
				evaluatorsToWrite.add(calc);
		}
	}

	/**
	 * Write evaluator.
	 *
	 * @param writer
	 *            the writer
	 * @param ev
	 *            the evaluator
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeEvaluator(Writer writer, RecalculatingFunction ev) throws IOException
	{
		if (ev instanceof ColumnFormula)
			writeFormulaEvaluator(writer, (ColumnFormula) ev);
		else if (ev instanceof FitSeriesEvaluator)
			writeFitSeriesEvaluator(writer, (FitSeriesEvaluator) ev);
		else if (!(ev instanceof ShapeLabel))
			writeGenericEvaluator(writer, ev);
	}

	/**
	 * Write evaluator by default method with attributes and internal columnList.
	 *
	 * @param writer
	 *            the writer
	 * @param ev
	 *            the evaluator
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeGenericEvaluator(Writer writer, RecalculatingFunction ev) throws IOException
	{
		writer.write("      <Evaluator type=\"" + ev.getTypeName() + "\" auto=\"" + ev.isRecalcPending() + "\"");
		for (String name : (List<String>) ev.getAddedNames())
			writer.write(' ' + name + "=\"" + escapeXml(String.valueOf(ev.getStringProp(name))) + "\"");
		writer.write(">\n");
		for (String name : (List<String>) ev.getInputNames())
			writer.write("        <" + name + ' ' + columnReference(ev.getColumn(name)) + "/>\n");
		for (String name : (List<String>) ev.getColumnNames())
		{
			DataColumn col = ev.getColumn(name);
			if (col == null || !ev.equals(col.getComputation()))
				col = null;
			writer.write("        <" + name + ' ' + columnReference(col) + "/>\n");
		}
		writer.write("      </Evaluator>\n");
	}

	/**
	 * Write formula in text format.
	 *
	 * @param writer
	 *            the writer
	 * @param ev
	 *            the evaluator
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeFormulaEvaluator(Writer writer, ColumnFormula ev) throws IOException
	{
		String formula = ev.getFormula().getExpression();
		formula = formula.replace('\n', '$');
		formula = formula.replaceAll("\r", "");
		writer.write("      <Evaluator type=\"" + ev.getTypeName() + "\" auto=\"" + ev.isRecalcPending() + "\" formula=\"" + escapeXml(formula) +
				"\" rowFrom=\"" + ev.getStartRow() + "\" rowTo=\"" + ev.getEndRow() + "\" " + columnReference(ev.getOutputColumn()) + ">\n");
		writer.write("      </Evaluator>\n");
	}

	/**
	 * Write fit series evaluator.
	 *
	 * @param writer
	 *            the writer
	 * @param ev
	 *            the evaluator
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeFitSeriesEvaluator(Writer writer, FitSeriesEvaluator ev) throws IOException
	{
		writer.write(
				"      <Evaluator type=\"" + ev.getTypeName() + "\" auto=\"" + ev.isRecalcPending() + "\" fitsCount=\"" + ev.getFitCount() + "\">\n");
		for (int i = 0; i < ev.getFitCount(); i++)
		{
			writer.write("        <Fit skip=\"" + ev.getSkips()[i] + "\" " + graphReference(ev.getFitColumns()[i]) + "/>\n");
		}
		writeDataIndexes(writer, ev.getDataColumn(), "Data");
		for (int i = 0; i < ev.getParameterCount(); i++)
		{
			FitParameterValues param = ev.getParameterValues().get(i);
			writer.write("        <Parameter index=\"" + param.getIndex() + "\">\n");
			DataColumn value = param.getValue();
			if (value != null && !ev.equals(value.getComputation()))
				value = null;
			writer.write("          <value " + columnReference(value) + "/>\n");
			DataColumn stdDev = param.getStdDev();
			if (stdDev != null && !ev.equals(stdDev.getComputation()))
				stdDev = null;
			writer.write("          <stdDev " + columnReference(stdDev) + "/>\n");
			for (int j = 0; j < ev.getFitCount(); j++)
				writeCurveLink(writer, param.getCurve(j), false);
			writer.write("        </Parameter>\n");
		}
		writer.write("      </Evaluator>\n");
	}

	/**
	 * Write numeric indexes from a vector.
	 *
	 * @param writer
	 *            the writer
	 * @param input
	 *            the input vector
	 * @param tag
	 *            the tag
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeDataIndexes(Writer writer, DataColumn input, String tag) throws IOException
	{
		for (int i = 0; i < input.size(); i++)
		{
			writer.write("        <" + tag + " index=\"" + input.getNumber(i) + "\"/>\n");
		}
	}

	/**
	 * Write graph.
	 *
	 * @param writer
	 *            the writer
	 * @param subfit
	 *            the fit graph
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeGraph(Writer writer, FitPlot subfit) throws IOException
	{
		GraphData dataSet = subfit.getDataSet();
		writer.write("    <Graph name=\"" + escapeXml(subfit.getName()) + "\" dataLeg=\"" + escapeXml(subfit.getBaselineCurve().getLabelName()) +
				"\" sumLeg=\"" + escapeXml(subfit.getSumCurve().getLabelName()) + "\" dataLegFormat=\"" +
				escapeXml(subfit.getBaselineCurve().getLabelUnit()) + "\" sumLegFormat=\"" + escapeXml(subfit.getSumCurve().getLabelUnit()) +
				"\" xErrType=\"" + dataSet.getXErrorType() + "\" yErrType=\"" + dataSet.getYErrorType() + "\" xErrVal=\"" + dataSet.getXErrorValue() +
				"\" yErrVal=\"" + dataSet.getYErrorValue() + "\" showData=\"" + subfit.getBaselineCurve().isVisible() + "\" showFitSum=\"" +
				subfit.getSumCurve().isVisible() + "\" integralRelative=\"" + subfit.isNormalized() + "\" minIntegralValue=\"" +
				subfit.getNormalizeScale() + "\" showIntegrals=\"" + subfit.isAutoFit() + "\" showMeanAndStdDev=\"" +
				subfit.isWeighted() + "\">\n");
		writer.write("      <Column name=\"x\" " + columnReference(subfit.getXData()) + "/>\n");
		writer.write("      <Column name=\"y\" " + columnReference(subfit.getYData()) + "/>\n");
		writer.write("      <Column name=\"ySubtr\" " + columnReference(subfit.getBaselineYData()) + "/>\n");
		writer.write("      <Column name=\"xErr\" " + columnReference(dataSet.getXMinusError()) + "/>\n");
		writer.write("      <Column name=\"yErr\" " + columnReference(dataSet.getYMinusError()) + "/>\n");
		writer.write("      <Column name=\"xErrN\" " + columnReference(dataSet.getXPlusError()) + "/>\n");
		writer.write("      <Column name=\"yErrN\" " + columnReference(dataSet.getYPlusError()) + "/>\n");
		writeElement(writer, "Canvas", subfit.getCanvasStyle());
		writeElement(writer, "Axes", subfit.getPlotStyle());
		writeElement(writer, "Style", subfit.getBaselineCurve().getLineStyle());
		writeElement(writer, "Style", subfit.getSumCurve().getLineStyle());
		writeIntervals(writer, subfit.getCurveList());
		for (Parameter par : (ArrayList<Parameter>) subfit.collectDataPoints())
			writeParameter(writer, par);
		for (Curve c : subfit.getFitCurves())
			writeCurve(writer, c, subfit.collectDataPoints());
		for (PlotElement2 info : subfit.getDrawings())
			writeElement(writer, "Drawing", info);
		writer.write("    </Graph>\n");
	}

	/**
	 * Write intervals.
	 *
	 * @param writer
	 *            the writer
	 * @param intervals
	 *            the interval list
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeIntervals(Writer writer, CurveList intervals) throws IOException
	{
		for (Interval b : intervals.getIntervals())
			writer.write("        <Interval b1=\"" + b.getStart() + "\" b2=\"" + b.getEnd() + "\"/>\n");
	}

	/**
	 * Creates the column reference.
	 *
	 * @param input
	 *            the input data series
	 * @return the string
	 */
	private String columnReference(DataColumn input)
	{
		if (input == null || !input.isAttached())
			return "columnNum=\"-1\" tableNum=\"-1\" dataSetNum=\"-1\"";
		Table table = input.getTable();
		int column = table.getSeries().indexOf(input);
		return tableReference(table) + " columnNum=\"" + column + "\"";
	}

	/**
	 * Creates the data chartTemplate reference.
	 *
	 * @param table
	 *            the table
	 * @return the string
	 */
	private String tableReference(Table table)
	{
		Folder ds = table.getParent();
		int dataTab = ds.getColumns().indexOf(table);
		int dataSet = ds.getOwner().getPlots().indexOf(ds);
		return "dataSetNum=\"" + dataSet + "\" tableNum=\"" + dataTab + "\"";
	}

	/**
	 * Write parameter.
	 *
	 * @param writer
	 *            the writer
	 * @param par
	 *            the fit parameter
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeParameter(Writer writer, Parameter par) throws IOException
	{
		writer.write("      <Parameter name=\"" + escapeXml(par.getName()) + "\" val=\"" + par.getValue() + "\" min=\"" + par.getMin() + "\" max=\"" +
				par.getMax() + "\" stdDev=\"" + par.getPriorValue() + "\" lock=\"" + par.isFixed() + "\"/>\n");
	}

	/**
	 * Write curve.
	 *
	 * @param writer
	 *            the writer
	 * @param c
	 *            the curve
	 * @param params
	 *            the parameters of the plot
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeCurve(Writer writer, Curve c, ArrayList<Parameter> params) throws IOException
	{
		CurveFunction function = c.getFunction();
		writer.write("      <Curve name=\"" + escapeXml(c.getLabelName()) + "\" " + "format" + "=\"" + escapeXml(c.getLabelUnit()) + "\" type=\"" +
				function.getTypeName());
		if (function instanceof FormulaCurveType)
			writer.write("\" formula=\"" + escapeXml(((FormulaCurveType) function).getFormulaText().replace('\n', '$').replaceAll("\r", "")));
		writer.write("\" show=\"" + c.isVisible() + "\" subtract=\"" + c.isSubtracted() + "\" sum=\"" + c.isSum() + "\" color=\"" +
				c.getColor().getRGB() + "\">\n");
		writeElement(writer, "Style", c.getLineStyle());
		writeIntervals(writer, function.getBinding());
		for (int i = 0; i < function.getParameterCount(); i++)
		{
			Parameter par = function.getParameters()[i];
			writer.write("        <Parameter mult=\"" + function.getParameterScale(i) + "\" const=\"" + function.getParameterOffset(i) + "\">" +
					params.indexOf(par) + "</Parameter>\n");
		}
		writer.write("      </Curve>\n");
	}

	/**
	 * Write the plot.
	 *
	 * @param writer
	 *            the writer
	 * @param fit
	 *            the fit
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writePlot(Writer writer, Figure fit) throws IOException
	{
		writer.write("  <Plot name=\"" + escapeXml(fit.getName()) + "\" currAxes=\"" + fit.getSelectedAxisIndex() + "\">\n");
		writeElement(writer, "Canvas", fit.getCanvasStyle());
		for (Axes axes : fit.getAxesList())
			writeElement(writer, "Axes", axes.getStyle());
		for (PlotElement2 drawing : fit.getDrawings())
			writeElement(writer, "Drawing", drawing);
		for (int axesIndex = 0; axesIndex < fit.getAxesList().size(); axesIndex++)
		{
			for (GraphItem item : fit.getAxesList().get(axesIndex).getItems())
			{
				if (item instanceof BaselineFit)
				{
					writeGraphData(writer, item, axesIndex);
				}
				else if (item instanceof Curve)
				{
					writeCurveEntry(writer, (Curve) item, " axesNum=\"" + axesIndex + "\"");
				}
				else if (item instanceof ColorMapSeries)
				{
					writeColorMap(writer, (ColorMapSeries) item, axesIndex);
				}
			}
		}
		writer.write("  </Plot>\n");
	}

	/**
	 * Write color mapSelection.
	 * @param writer the writer
	 * @param map the map
	 * @param axesIndex the axes index
	 * @throws IOException 	Signals that an I/O exception has occurred
	 */
	private void writeColorMap(Writer writer, ColorMapSeries map, int axesIndex) throws IOException
	{
		MatrixMapData matrix = (MatrixMapData) map.getColorMap();
		writer.write("    <ColorMap axesNum=\"" + axesIndex + "\" typeX=\"" +
				matrix.getXType() + "\" typeY=\"" +
				matrix.getYType() + "\" typeZ=\"" + "matrix" + "\" minX=\"" + Double.toString(matrix.getXRange().getMin()) + "\" maxX=\"" +
				Double.toString(matrix.getXRange().getMax()) + "\" minY=\"" + Double.toString(matrix.getYRange().getMin()) + "\" maxY=\"" +
				Double.toString(matrix.getYRange().getMax()) + "\">\n");
		writer.write("      <Column name=\"x\" " + columnReference(matrix.getXColumn()) + "/>\n");
		writer.write("      <Column name=\"y\" " + columnReference(matrix.getYColumn()) + "/>\n");
		writer.write("      <Column name=\"z\" " + columnReference((DataColumn) null) + "/>\n");
		writer.write("      <Table name=\"z\" " + tableReference(matrix.getSource()) + "/>\n");
		writeElement(writer, "Style", map.getLineStyle());
		writePalette(writer, map.getData());
		writer.write("    </ColorMap>\n");
	}

	/**
	 * Writes selected palette to XML stream.
	 *
	 * @param writer
	 *            the XML stream writer
	 * @param palette
	 *            the palette colors
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private static void writePalette(Writer writer, ColorMapSelection palette) throws IOException
	{
		writer.write("        <Palette name=\"" + escapeXml(palette.getName()) + "\" presetName=\"" + escapeXml(palette.getName()) + "\" points=\"" +
				palette.getPoints() + "\" useOutOfRangeColors=\"" + palette.isUseOutOfRangeColors() + "\">\n");
		for (int i = 0; i < palette.getPoints(); i++)
		{
			ColorPoint color = palette.getColor(i);
			double level = palette.getLevel(i);
			writePaletteColor(writer, color, Double.toString(level));
		}
		writePaletteColor(writer, palette.getLower(), "Lower");
		writePaletteColor(writer, palette.getUpper(), "Upper");
		writePaletteColor(writer, palette.getNan(), "NaN");
		writer.write("        </Palette>\n");
	}

	/**
	 * Write color point to XML stream.
	 *
	 * @param writer
	 *            the writer
	 * @param color
	 *            the color point
	 * @param level
	 *            the level
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private static void writePaletteColor(Writer writer, ColorPoint color, String level) throws IOException
	{
		writer.write("          <Color level=\"" + level + "\" r=\"" + Double.toString(color.getR()) + "\" g=\"" + Double.toString(color.getG()) +
				"\" b=\"" + Double.toString(color.getB()) + "\" a=\"" + Double.toString(color.getA()) + "\"/>\n");
	}

	/**
	 * Save a plot that stores data or subtract curves of one of previously saved plots.
	 *
	 * @param writer
	 *            the writer
	 * @param data
	 *            the plot
	 * @param axes
	 *            axes index
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeGraphData(Writer writer, GraphItem data, int axes) throws IOException
	{
		BaselineFit g = (BaselineFit) data;
		GraphData dataSet = g.getData();
		FitPlot parent = dataSet.getOwnerGraph();
		if (parent != null)
		{
			if ("<Data>".equals(dataSet.getName()))
			{
				// Writing a link in project file
				writer.write("    <GraphData type=\"DATA\" " + graphReference(parent) + " axesNum=\"" + axes + "\"" +
						" color=\"" + g.getColor().getRGB() + "\"" +
						" name=\"" + escapeXml(g.getLabelName()) + "\" " + "format" + "=\"" + escapeXml(g.getLabelUnit()) + "\">\n");
			}
			else
			{
				// Writing a link in project file
				writer.write("    <GraphData type=\"SUBTRACT\" " + graphReference(parent) + " axesNum=\"" + axes + "\"" +
						" color=\"" + g.getColor().getRGB() + "\"" +
						" name=\"" + escapeXml(g.getLabelName()) + "\" " + "format" + "=\"" + escapeXml(g.getLabelUnit()) + "\">\n");
			}
		}
		else
		{
			writer.write("    <GraphData type=\"TABLE\" name=\"" + escapeXml(g.getLabelName()) + "\" " + "format" + "=\"" +
					escapeXml(g.getLabelUnit()) + "\" axesNum=\"" + axes + "\" xErrType=\"" + dataSet.getXErrorType() + "\" yErrType=\"" +
					dataSet.getYErrorType() + "\" xErrVal=\"" + dataSet.getXErrorValue() + "\" yErrVal=\"" + dataSet.getYErrorValue() + "\">\n");
			writer.write("      <Column name=\"x\" " + columnReference(dataSet.getXData()) + "/>\n");
			writer.write("      <Column name=\"y\" " + columnReference(dataSet.getYData()) + "/>\n");
			writer.write("      <Column name=\"xErr\" " + columnReference(dataSet.getXMinusError()) + "/>\n");
			writer.write("      <Column name=\"yErr\" " + columnReference(dataSet.getYMinusError()) + "/>\n");
			writer.write("      <Column name=\"xErrN\" " + columnReference(dataSet.getXPlusError()) + "/>\n");
			writer.write("      <Column name=\"yErrN\" " + columnReference(dataSet.getYPlusError()) + "/>\n");
		}
		writeElement(writer, "Style", g.getLineStyle());
		writer.write("    </GraphData>\n");
	}

	/**
	 * Write curve entry.
	 *
	 * @param writer
	 *            the writer
	 * @param curve
	 *            the curve
	 * @param params
	 *            the parameters of the graph
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeCurveEntry(Writer writer, Curve curve, String params) throws IOException
	{
		FitPlot subfit = curve.getFunction().getParent();
		int number = 0;
		while (number < subfit.getFitCurves().size() && !subfit.getFitCurves().get(number).getFunction().equals(curve.getFunction()))
			number++;
		if (number < subfit.getFitCurves().size())
		{
			// Writing a link in project file
			writer.write("    <Curve " + graphReference(subfit) + params + " curveNum=\"" + number + "\"" + " name=\"" + escapeXml(curve.getLabelName()) +
					"\" " + "format" + "=\"" + escapeXml(curve.getLabelUnit()) + "\">\n");
			writeElement(writer, "Style", curve.getLineStyle());
			writer.write("    </Curve>\n");
		}
		else
		{
			// Writing a link in project file
			writer.write("    <SumCurve " + graphReference(subfit) + params + " name=\"" + escapeXml(curve.getLabelName()) + "\" " + "format" + "=\"" +
					escapeXml(curve.getLabelUnit()) + "\">\n");
			writeElement(writer, "Style", curve.getLineStyle());
			writer.write("    </SumCurve>\n");
		}
	}

	/**
	 * Write curve link.
	 *
	 * @param writer
	 *            the writer
	 * @param curve
	 *            the curve
	 * @param writeGraph
	 *            true to write reference to graph
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeCurveLink(Writer writer, Curve curve, boolean writeGraph) throws IOException
	{
		if (curve == null || !curve.isAttachedToFit() || curve.getFunction().getParent() == null)
		{
			writer.write("          <Curve curveNum=\"-1\"/>\n");
			return;
		}
		FitPlot subfit = curve.getFunction().getParent();
		int number = 0;
		while (number < subfit.getFitCurves().size() && !subfit.getFitCurves().get(number).getFunction().equals(curve.getFunction()))
			number++;
		if (number < subfit.getFitCurves().size())
		{
			// Writing a link in project file
			writer.write("          <Curve " + (writeGraph ? graphReference(subfit) + " " : "") + "curveNum=\"" + number + "\"/>\n");
		}
		else
		{
			// The reference to a removed curve
			writer.write("          <Curve curveNum=\"-1\"/>\n");
		}
	}

	/**
	 * Write StyledItem to XML stream.
	 *
	 * @param writer
	 *            the writer
	 * @param tag
	 *            the tag
	 * @param item
	 *            the item
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeElement(Writer writer, String tag, StyleMap item) throws IOException
	{
		writeElementTag(writer, tag, item, true);
	}

	/**
	 * Writes StyledItem to XML stream as opening or closed tag, depending on the value of end tag parameter.
	 *
	 * @param writer
	 *            the writer
	 * @param tag
	 *            the item tag name
	 * @param item
	 *            the item
	 * @param close
	 *            if false, then write opening tag
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeElementTag(Writer writer, String tag, StyleMap item, boolean close) throws IOException
	{
		writer.write("    <" + tag);
		for (String key : (Set<String>) item.keySet())
			writer.write(' ' + key + "=\"" + escapeXml(item.getRaw(key)) + "\"");
		writer.write(close ? "/>\n" : ">\n");
	}

	/**
	 * Creates the graph reference.
	 *
	 * @param graph
	 *            the graph
	 * @return the string
	 */
	private String graphReference(FitPlot graph)
	{
		if (graph == null)
			return "";
		Folder dataSet = graph.getLegend();
		int dataSetNum = project.getPlots().indexOf(dataSet);
		int fitNum = dataSet.getItems().indexOf(graph);
		return "dataSetNum=\"" + dataSetNum + "\" graphNum=\"" + fitNum + "\"";
	}

	/**
	 * Write window.
	 *
	 * @param writer
	 *            the writer
	 * @param win
	 *            the win
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 */
	private void writeWindow(Writer writer, CurvePanel win) throws IOException
	{
		DataSet data = win.getDataSet();
		writer.write("<Window type=\"");
		if (data instanceof Table)
		{
			Table table = (Table) data;
			writer.write("TABLE\" " + tableReference(table));
		}
		else if (data instanceof FitPlot)
		{
			FitPlot fit = (FitPlot) data;
			writer.write("GRAPH\" " + graphReference(fit));
		}
		else if (data instanceof Figure)
		{
			Figure fit = (Figure) data;
			int idx = project.getFits().indexOf(fit);
			writer.write("PLOT\" " + "plotNum" + "=\"" + idx + "\"");
		}
		writer.write(" x=\"" + win.getAnchorPoint().x + "\" y=\"" + win.getAnchorPoint().y + "\"" + " w=\"" + win.getPanelSize().width + "\" h=\"" +
				win.getPanelSize().height + "\"" + " max=\"" + win.isHighlighted() + "\" min=\"" + win.isDirty() + "\"");
		writer.write("/>\n");
	}

	/**
	 * Opens old file formats (before XML).
	 *
	 * @param file
	 *            the file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private void loadLegacyProject(File file) throws IOException, InterruptedException, InvocationTargetException, ParserConfigurationException, SAXException
	{
		skippedCurves = false;
		unknownCurveTypes.clear();
		TextProjectReader reader = null;
		try
		{
			// The reader provides the project as XML text
			reader = new TextProjectReader(file);
			try
			{
				ByteArrayOutputStream xmlText = new ByteArrayOutputStream(10000);
				OutputStreamWriter writer = new OutputStreamWriter(xmlText, Charset.forName("UTF-8"));
				writer.write(reader.getBuffer().toString());
				writer.close();
				resetProject();
				// Set the project file
				project.setFile(file);
				loadProject(parseXml(new ByteArrayInputStream(xmlText.toByteArray())), reader);
			}
			catch (ParserConfigurationException e)
			{
				throw e;
			}
			catch (IOException e)
			{
				throw e;
			}
			catch (SAXException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (ParserConfigurationException e)
		{
			throw e;
		}
		finally
		{
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * Parses the XML.
	 *
	 * @param in
	 *            the input stream
	 * @return the XML document
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private static Document parseXml(InputStream in) throws IOException, ParserConfigurationException, SAXException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(in);
		return doc;
	}

	/**
	 * Loads the project from a parsed XML document.
	 *
	 * @param doc
	 *            parsed XML document
	 * @param reader
	 *            data reader
	 * @throws IOException
	 *             Signals that an I/O exception has occurred
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private void loadProject(Document doc, DataSourceReader reader) throws IOException, InterruptedException, InvocationTargetException
	{
		Element prj = doc.getDocumentElement();
		project.setName(unescapeXml(prj.getAttribute("name")));
		skippedCurves = false;
		unknownCurveTypes.clear();
		reader.readResources(project.getSettings());
		loadProperties(prj);
		loadDataSets(prj, reader);
		loadPlots(prj);
		loadEvaluators(prj);
		if (progressMonitor != null)
			progressMonitor.resetValue("Opening windows...", "", 1.0);
		// Opening windows must be called in Swing thread
		if (SwingUtilities.isEventDispatchThread())
		{
			workspace.getPlotPanel().showStatus("Opening windows...");
			openWindows(prj);
		}
		else
		{
			SwingUtilities.invokeAndWait(new ChartRefreshTask(this));
			SwingUtilities.invokeAndWait(new ElementLoadTask(this, prj));
		}
	}

	/**
	 * Open a project file from zipped file.
	 *
	 * @param file
	 *            the file
	 */
	public void openProject(File file) throws IOException, SAXException
	{
		try
		{
			ZipFile zipFile = null;
			try
			{
				zipFile = new ZipFile(file);
				ZipEntry projectXmlEntry = zipFile.getEntry("project.xml");
				if (projectXmlEntry == null)
					throw new Exception("Cannot find Project xml");
				Document doc = parseXml(new BufferedInputStream(zipFile.getInputStream(projectXmlEntry)));
				ZipProjectReader reader = new ZipProjectReader(zipFile);
				resetProject();
				// Set the project file
				project.setFile(file);
				loadProject(doc, reader);
			}
			catch (ZipException e)
			{
				// Not a zip file: try the legacy file format
				try
				{
					if (zipFile != null)
						zipFile.close();
				}
				catch (IOException e1)
				{
					// Continue with the original exception
				}
				loadLegacyProject(file);
				return;
			}
			catch (Exception e)
			{
				throw e;
			}
			finally
			{
				if (zipFile != null)
					zipFile.close();
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Reload the empty project and clear the project data (used to reinitialize the program to open a new project).
	 */
	private void resetProject()
	{
		ReloadTask task = new ReloadTask(this);
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch (InterruptedException ex)
		{
			Logger.getLogger(ProjectFileIO.class.getName()).log(Level.SEVERE, null, ex);
			Thread.currentThread().interrupt();
			throw sneakyThrow(ex);
		}
		catch (InvocationTargetException ex)
		{
			Logger.getLogger(ProjectFileIO.class.getName()).log(Level.SEVERE, null, ex);
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Loads saved document properties from 'Properties' node of XML document.
	 *
	 * @param prj
	 *            the project node
	 */
	private void loadProperties(Element prj)
	{
		NodeList plist = prj.getElementsByTagName("Property");
		for (int i = 0; i < plist.getLength(); i++)
		{
			Node node = plist.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			NamedNodeMap attributes = node.getAttributes();
			Node nameAttr = attributes.getNamedItem("name");
			Node valueAttr = attributes.getNamedItem("val");
			if (nameAttr != null && valueAttr != null)
				project.getHistory().putString(unescapeXml(nameAttr.getNodeValue()), unescapeXml(valueAttr.getNodeValue()));
		}
	}

	/**
	 * Loads saved data set (with data plots included to the data set).
	 *
	 * @param prj
	 *            the project node
	 * @param reader
	 *            the main data source for the project file
	 */
	private void loadDataSets(Element prj, DataSourceReader reader)
	{
		NodeList dslist = prj.getElementsByTagName("DataSet");
		for (int i = 0; i < dslist.getLength(); i++)
		{
			Node node = dslist.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Folder ds = new Folder();
			ds.setName(unescapeXml(((Element) node).getAttribute("name")));
			workspace.getDocument().addPlot(ds);
			loadDataTables((Element) node, ds, reader);
			loadGraphs((Element) node, ds);
			try
			{
				ds.setCollapsed(Boolean.parseBoolean(unescapeXml(((Element) node).getAttribute("collapsed"))));
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Loads data tables to data plots.
	 *
	 * @param el
	 *            the element to read the table node
	 * @param data
	 *            the data plots
	 * @param reader
	 *            the data reader for the table data
	 */
	private void loadDataTables(Element el, Folder data, DataSourceReader reader)
	{
		NodeList nodes = el.getElementsByTagName("DataTable");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			int columnCount = Integer.parseInt(((Element) node).getAttribute("cols"));
			int rowCount = Integer.parseInt(((Element) node).getAttribute("rows"));
			Table table = new Table(columnCount, rowCount);
			table.setName(unescapeXml(((Element) node).getAttribute("name")));
			NodeList seriesEntries = ((Element) node).getElementsByTagName("Column");
			for (int j = 0; j < seriesEntries.getLength() && j < table.getSeriesCount(); j++)
			{
				Node colNode = seriesEntries.item(j);
				if (colNode.getNodeType() != Node.ELEMENT_NODE)
					continue;
				DataColumn column = table.getSeriesAt(j);
				column.setName(unescapeXml(((Element) colNode).getAttribute("name")));
				try
				{
					column.setWidth(Integer.parseInt(unescapeXml(((Element) colNode).getAttribute("width"))));
				}
				catch (Exception e)
				{
				}
				if (((Element) colNode).hasAttribute("text") && Boolean.parseBoolean(((Element) colNode).getAttribute("text")))
				{
					column.setTextMode(true);
				}
			}
			try
			{
				reader.readTable(table);
			}
			catch (Exception e)
			{
				addWarning("Cannot read table data: " + e.getMessage());
			}
			data.addColumn(table);
		}
	}

	/**
	 * Load fit plots stored in project.
	 *
	 * @param prj
	 *            the node of 'DataSet' element with fit plots
	 * @param ds
	 *            the plotted data set
	 */
	private void loadGraphs(Element prj, Folder ds)
	{
		NodeList graphNodes = prj.getElementsByTagName("Graph");
		for (int g = 0; g < graphNodes.getLength(); g++)
		{
			Node node = graphNodes.item(g);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (!node.getParentNode().equals(prj))
				continue;
			DataColumn xData = null, yData = null, ySubtracted = null, xDataMinusError = null, yDataMinusError = null, xDataPlusError = null, yDataPlusError =
					null;
			int xErrorType = 0, yErrorType = 0;
			double xErrorValue = 1, yErrorValue = 1;
			NodeList columns = ((Element) node).getElementsByTagName("Column");
			for (int i = 0; i < columns.getLength(); i++)
			{
				Node columnNode = columns.item(i);
				if (columnNode.getNodeType() != Node.ELEMENT_NODE)
					continue;
				if (!columnNode.getParentNode().equals(node))
					continue;
				String typeAttr = ((Element) columnNode).getAttribute("name");
				if ("x".equals(typeAttr))
					xData = findColumn((Element) columnNode);
				if ("y".equals(typeAttr))
					yData = findColumn((Element) columnNode);
				if ("ySubtr".equals(typeAttr))
					ySubtracted = findColumn((Element) columnNode);
				if ("xErr".equals(typeAttr))
					xDataMinusError = findColumn((Element) columnNode);
				if ("yErr".equals(typeAttr))
					yDataMinusError = findColumn((Element) columnNode);
				if ("xErrN".equals(typeAttr))
					xDataPlusError = findColumn((Element) columnNode);
				if ("yErrN".equals(typeAttr))
					yDataPlusError = findColumn((Element) columnNode);
			}
			String xet = ((Element) node).getAttribute("xErrType");
			if (xet != null && xet.length() > 0)
				xErrorType = Integer.parseInt(xet);
			String yet = ((Element) node).getAttribute("yErrType");
			if (yet != null && yet.length() > 0)
				yErrorType = Integer.parseInt(yet);
			String xev = ((Element) node).getAttribute("xErrVal");
			if (xev != null && xev.length() > 0)
				xErrorValue = Double.parseDouble(xev);
			String yev = ((Element) node).getAttribute("yErrVal");
			if (yev != null && yev.length() > 0)
				yErrorValue = Double.parseDouble(yev);
			if (xData == null || yData == null)
				continue;
			if (ySubtracted == null)
			{
				Table table = yData.getTable();
				ySubtracted = new DataColumn();
				table.addSeries(ySubtracted);
			}
			FitPlot subfit = new FitPlot(workspace, xData, yData, ySubtracted, xDataMinusError, yDataMinusError, xDataPlusError, yDataPlusError,
					xErrorType, yErrorType, xErrorValue, yErrorValue);
			try
			{
				subfit.setTitle(unescapeXml(((Element) node).getAttribute("name")));
				String ull = ((Element) node).getAttribute("dataLeg");
				if (ull != null && ull.length() > 0)
					subfit.getBaselineCurve().setLabelName(unescapeXml(ull));
				ull = ((Element) node).getAttribute("sumLeg");
				if (ull != null && ull.length() > 0)
					subfit.getSumCurve().setLabelName(unescapeXml(ull));
				ull = ((Element) node).getAttribute("dataLegFormat");
				if (ull != null && ull.length() > 0)
					subfit.getBaselineCurve().setLabelUnit(unescapeXml(ull));
				ull = ((Element) node).getAttribute("sumLegFormat");
				if (ull != null && ull.length() > 0)
					subfit.getSumCurve().setLabelUnit(unescapeXml(ull));
				ull = ((Element) node).getAttribute("showData");
				if (ull != null && ull.length() > 0)
					subfit.getBaselineCurve().setVisible(Boolean.parseBoolean(unescapeXml(ull)));
				ull = ((Element) node).getAttribute("showFitSum");
				if (ull != null && ull.length() > 0)
					subfit.getSumCurve().setVisible(Boolean.parseBoolean(unescapeXml(ull)));
				ull = ((Element) node).getAttribute("integralRelative");
				if (ull != null && ull.length() > 0)
					subfit.setNormalized(Boolean.parseBoolean(unescapeXml(ull)));
				ull = ((Element) node).getAttribute("minIntegralValue");
				if (ull != null && ull.length() > 0)
					subfit.setNormalizeScale(Double.parseDouble(unescapeXml(ull)));
				ull = ((Element) node).getAttribute("showIntegrals");
				if (ull != null && ull.length() > 0)
					subfit.setAutoFit(Boolean.parseBoolean(unescapeXml(ull)));
				ull = ((Element) node).getAttribute("showMeanAndStdDev");
				if (ull != null && ull.length() > 0)
					subfit.setWeighted(Boolean.parseBoolean(unescapeXml(ull)));
				ds.addItem(subfit);
				NodeList styles = ((Element) node).getElementsByTagName("Style");
				if (styles.getLength() > 0)
					readAttributes((Element) styles.item(0), subfit.getBaselineCurve().getLineStyle());
				if (styles.getLength() > 1)
					readAttributes((Element) styles.item(1), subfit.getSumCurve().getLineStyle());
				NodeList canvasStyle = ((Element) node).getElementsByTagName("Canvas");
				if (canvasStyle.getLength() > 0)
					readAttributes((Element) canvasStyle.item(0), subfit.getCanvasStyle());
				NodeList axesStyle = ((Element) node).getElementsByTagName("Axes");
				if (axesStyle.getLength() > 0)
					readAttributes((Element) axesStyle.item(0), subfit.getPlotStyle());
				CurveList intervals = loadIntervals((Element) node);
				subfit.setCurveList(intervals);
				ArrayList<Parameter> params = loadGraphParameters((Element) node);
				loadCurves((Element) node, subfit, params);
				subfit.finishLoading();
				// Load annotations for drawing
				loadDrawings((Element) node, subfit);
				subfit.refreshAfterLoad();
			}
			catch (Exception e)
			{
				addWarning("Cannot load graph: " + e.getMessage());
			}
		}
	}

	/**
	 * Loads annotations from the parent element to the item.
	 *
	 * @param el
	 *            the parent XML element
	 * @param owner
	 *            the parent item
	 */
	private void loadDrawings(Element el, ItemContainer owner)
	{
		NodeList items = el.getElementsByTagName("Drawing");
		for (int i = 0; i < items.getLength(); i++)
		{
			PlotElement2 drawing = new Decoration("");
			readAttributes((Element) items.item(i), drawing);
			drawing.initDefaults();
			if ("image".equals(drawing.getTypeName()))
			{
				int imageId = drawing.getInt("image_id");
				EncodedImage map = project.getSettings().getImage(imageId);
				if (map != null)
				{
					map.addChild(drawing);
				}
				else
				{
					String in = "";
					DataSet parent = owner.getOwner();
					if (parent != null)
						in = " in " + parent.getDisplayName();
					addWarning("Absent image in project file (id=" + imageId + ')' + in);
				}
			}
			owner.add2(drawing);
		}
	}

	/**
	 * Loads fit intervals.
	 *
	 * @param root
	 *            the root XML element
	 * @return the curve list used for fitting
	 */
	private static CurveList loadIntervals(Element root)
	{
		CurveList intervals = new CurveList(null);
		NodeList bounds = root.getElementsByTagName("Interval");
		for (int i = 0; i < bounds.getLength(); i++)
		{
			Node node = bounds.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (!node.getParentNode().equals(root))
				continue;
			double b1 = Double.parseDouble(((Element) node).getAttribute("b1"));
			double b2 = Double.parseDouble(((Element) node).getAttribute("b2"));
			intervals.addInterval(new Interval(b1, b2));
		}
		return intervals;
	}

	/**
	 * Load curves from XML element.
	 *
	 * @param plotNode
	 *            the node of 'Graph' element
	 * @param plot
	 *            the currently loaded plot
	 * @param params
	 *            the parameters of the plot
	 */
	private void loadCurves(Element plotNode, FitPlot plot, ArrayList<Parameter> params)
	{
		NodeList curveList = plotNode.getElementsByTagName("Curve");
		ArrayList<Curve> curves = new ArrayList<Curve>();
		for (int i = 0; i < curveList.getLength(); i++)
		{
			Node node = curveList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (!node.getParentNode().equals(plotNode))
				continue;
			String type = ((Element) node).getAttribute("type");
			FunctionModel function = null;
			for (CurveFunction p : (ArrayList<CurveFunction>) Icons.allActions)
			{
				if (p.getTypeName().equals(type))
				{
					CurveFunction.setDefaultBounds(plot.getDataXMin(), 0, plot.getDataXMax(), 1);
					function = p.createInstance();
					function.build();
					break;
				}
			}
			if (function instanceof FormulaCurveType)
			{
				try
				{
					((FormulaCurveType) function).setExpression(unescapeXml(((Element) node).getAttribute("formula")).replace('$', '\n'));
				}
				catch (ParseException2 e)
				{
					// keep the curve even if the expression cannot be parsed
				}
			}
			if (function != null)
			{
				Curve curve = new Curve(function);
				curve.setLabelName(unescapeXml(((Element) node).getAttribute("name")));
				curve.setLabelUnit(unescapeXml(((Element) node).getAttribute("format")));
				curve.setVisible(Boolean.parseBoolean(((Element) node).getAttribute("show")));
				curve.setSubtract(Boolean.parseBoolean(((Element) node).getAttribute("subtract")));
				curve.setSum(Boolean.parseBoolean(((Element) node).getAttribute("sum")));
				curve.setColor(new Color(Integer.parseInt(((Element) node).getAttribute("color")), true));
				loadStyle((Element) node, curve);
				function.setBinding(loadIntervals((Element) node));
				NodeList paramList = ((Element) node).getElementsByTagName("Parameter");
				if (function instanceof SeriesCurveType)
				{
					((SeriesCurveType) function).setSeriesCount(paramList.getLength() / 2);
				}
				for (int j = 0; j < paramList.getLength(); j++)
				{
					Node pnode = paramList.item(j);
					if (pnode.getNodeType() != Node.ELEMENT_NODE)
						continue;
					if (!pnode.getParentNode().equals(node))
						continue;
					function.setParameter(j, params.get(Integer.parseInt(pnode.getTextContent())));
					try
					{
						function.setParameterScale(j, Double.parseDouble(((Element) pnode).getAttribute("mult")));
						function.setParameterOffset(j, Double.parseDouble(((Element) pnode).getAttribute("const")));
					}
					catch (Exception e)
					{
					}
				}
				function.onValueChanged();
				curves.add(curve);
			}
			else
			{
				skippedCurves = true;
				if (!unknownCurveTypes.contains(type))
					unknownCurveTypes.add(type);
			}
		}
		plot.addFitCurves(curves);
	}

	/**
	 * Loads information about plot parameters.
	 *
	 * @param root
	 *            the root XML element
	 * @return the saved parameters
	 */
	private static ArrayList<Parameter> loadGraphParameters(Element root)
	{
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		NodeList parameterList = root.getElementsByTagName("Parameter");
		for (int i = 0; i < parameterList.getLength(); i++)
		{
			Node node = parameterList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (!node.getParentNode().equals(root))
				continue;
			Parameter par = new Parameter(unescapeXml(((Element) node).getAttribute("name")), Double.parseDouble(((Element) node).getAttribute("val")),
					Double.parseDouble(((Element) node).getAttribute("min")), Double.parseDouble(((Element) node).getAttribute("max")), true,
					Boolean.parseBoolean(((Element) node).getAttribute("lock")));
			par.setPriorValue(Double.parseDouble(((Element) node).getAttribute("stdDev")));
			parameters.add(par);
		}
		return parameters;
	}

	/**
	 * Finds the DataColumn specified by indexes in XML node.
	 *
	 * @param node
	 *            the node of "column" type
	 * @return corresponding vector
	 */
	private DataColumn findColumn(Element node)
	{
		int dataSetNum, tableNum, colNum;
		try
		{
			dataSetNum = Integer.parseInt(node.getAttribute("dataSetNum"));
			tableNum = Integer.parseInt(node.getAttribute("tableNum"));
			colNum = Integer.parseInt(node.getAttribute("columnNum"));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		if (dataSetNum < 0 || dataSetNum >= project.getPlots().size())
			return null;
		Folder ds = project.getPlot(dataSetNum);
		if (tableNum < 0 || tableNum >= ds.getColumns().size())
			return null;
		Table table = ds.getColumn(tableNum);
		if (colNum < 0 || colNum >= table.getSeriesCount())
			return table.getNullSeries();
		return table.getSeriesAt(colNum);
	}

	/**
	 * Finds the Table specified by indexes in XML node.
	 *
	 * @param node
	 *            the node of "table" type
	 * @return corresponding vector
	 */
	private Table findTable(Element node)
	{
		int dataSetNum, tableNum;
		try
		{
			dataSetNum = Integer.parseInt(node.getAttribute("dataSetNum"));
			tableNum = Integer.parseInt(node.getAttribute("tableNum"));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		if (dataSetNum < 0 || dataSetNum >= project.getPlots().size())
			return null;
		Folder ds = project.getPlot(dataSetNum);
		if (tableNum < 0 || tableNum >= ds.getColumns().size())
			return null;
		return ds.getColumn(tableNum);
	}

	/**
	 * Loads plots from data set.
	 *
	 * @param prj
	 *            the XML element of the project node
	 */
	private void loadPlots(Element prj)
	{
		NodeList plotList = prj.getElementsByTagName("Plot");
		for (int i = 0; i < plotList.getLength(); i++)
		{
			Node node = plotList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Figure plot = new Figure();
			plot.setName(unescapeXml(((Element) node).getAttribute("name")));
			NodeList nl = ((Element) node).getElementsByTagName("Canvas");
			if (nl.getLength() > 0)
				readAttributes((Element) nl.item(0), plot.getCanvasStyle());
			nl = ((Element) node).getElementsByTagName("Axes");
			for (int j = 0; j < nl.getLength(); j++)
			{
				if (j > 0)
					plot.addAxes();
				readAttributes((Element) nl.item(j), plot.getAxesProperties(j));
			}
			plot.finishLoading();
			loadDrawings((Element) node, plot);
			plot.refreshAfterLoad();
			project.addFit(plot);
			loadGraphDataAndCurves((Element) node, plot);
			String indexText = ((Element) node).getAttribute("currAxes");
			if (indexText.length() > 0)
				plot.setSelectedAxisIndex(Integer.parseInt(indexText));
		}
	}

	/**
	 * Loads plot elements of this plot.
	 *
	 * @param node
	 *            the node of 'plot' type
	 * @param parent
	 *            the created fit to store read elements
	 */
	private void loadGraphDataAndCurves(Element node, Figure parent)
	{
		NodeList messageNodes = node.getChildNodes();
		for (int i = 0; i < messageNodes.getLength(); i++)
		{
			Node messageNode = messageNodes.item(i);
			if ("ColorMap".equals(messageNode.getNodeName()))
			{
				loadColorMap((Element) messageNode, parent);
				continue;
			}
			if (!"GraphData".equals(messageNode.getNodeName()) && !"SumCurve".equals(messageNode.getNodeName()) && !"Curve".equals(messageNode.getNodeName()))
				continue;
			BaselineFit item = null;
			if ("GraphData".equals(messageNode.getNodeName()))
			{
				String dataType = ((Element) messageNode).getAttribute("type");
				if ("TABLE".equals(dataType))
				{
					// Data taken directly from table columns
					DataColumn xData = null, yData = null, xDataMinusError = null, yDataMinusError = null, xDataPlusError = null, yDataPlusError = null;
					int xErrorType = 0, yErrorType = 0;
					double xErrorValue = 1, yErrorValue = 1;
					NodeList columns = ((Element) messageNode).getElementsByTagName("Column");
					for (int k = 0; k < columns.getLength(); k++)
					{
						Node columnNode = columns.item(k);
						if (columnNode.getNodeType() != Node.ELEMENT_NODE)
							continue;
						String typeAttr = ((Element) columnNode).getAttribute("name");
						if ("x".equals(typeAttr))
							xData = findColumn((Element) columnNode);
						if ("y".equals(typeAttr))
							yData = findColumn((Element) columnNode);
						if ("xErr".equals(typeAttr))
							xDataMinusError = findColumn((Element) columnNode);
						if ("yErr".equals(typeAttr))
							yDataMinusError = findColumn((Element) columnNode);
						if ("xErrN".equals(typeAttr))
							xDataPlusError = findColumn((Element) columnNode);
						if ("yErrN".equals(typeAttr))
							yDataPlusError = findColumn((Element) columnNode);
					}
					if (xData == null || yData == null)
						continue;
					String xet = ((Element) messageNode).getAttribute("xErrType");
					if (xet != null && xet.length() > 0)
						xErrorType = Integer.parseInt(xet);
					String yet = ((Element) messageNode).getAttribute("yErrType");
					if (yet != null && yet.length() > 0)
						yErrorType = Integer.parseInt(yet);
					String xev = ((Element) messageNode).getAttribute("xErrVal");
					if (xev != null && xev.length() > 0)
						xErrorValue = Double.parseDouble(xev);
					String yev = ((Element) messageNode).getAttribute("yErrVal");
					if (yev != null && yev.length() > 0)
						yErrorValue = Double.parseDouble(yev);
					GraphData data = new GraphData(null, unescapeXml(((Element) messageNode).getAttribute("name")), xData, yData, xDataMinusError,
							yDataMinusError, xDataPlusError, yDataPlusError, xErrorType, yErrorType, xErrorValue, yErrorValue);
					item = new BaselineFit(data);
				}
				else
				{
					int dataSetNumber = Integer.parseInt(((Element) messageNode).getAttribute("dataSetNum"));
					int fitNumber = Integer.parseInt(((Element) messageNode).getAttribute("graphNum"));
					FitPlot graph = workspace.getDocument().getPlot(dataSetNumber).getItem(fitNumber);
					if ("DATA".equals(dataType))
					{
						item = new BaselineFit(graph.getDataSet());
					}
					else if ("SUBTRACT".equals(dataType))
					{
						item = new BaselineFit(graph.getBaselineDataSet());
					}
				}
				if (item != null)
				{
					item.setLabelName(unescapeXml(((Element) messageNode).getAttribute("name")));
					item.setLabelUnit(unescapeXml(((Element) messageNode).getAttribute("format")));
					loadStyle((Element) messageNode, item);
					int axesNumber = 0;
					if (((Element) messageNode).hasAttribute("axesNum"))
						axesNumber = Integer.parseInt(((Element) messageNode).getAttribute("axesNum"));
					parent.addItem(axesNumber, item);
				}
			}
			else if ("SumCurve".equals(messageNode.getNodeName()))
			{
				int dataSetNumber = Integer.parseInt(((Element) messageNode).getAttribute("dataSetNum"));
				int fitNumber = Integer.parseInt(((Element) messageNode).getAttribute("graphNum"));
				FitPlot graph = workspace.getDocument().getPlot(dataSetNumber).getItem(fitNumber);
				Curve c = new Curve(graph.getSumCurve().getFunction());
				c.setLabelName(unescapeXml(((Element) messageNode).getAttribute("name")));
				c.setLabelUnit(unescapeXml(((Element) messageNode).getAttribute("format")));
				loadStyle((Element) messageNode, c);
				int axesNumber = 0;
				if (((Element) messageNode).hasAttribute("axesNum"))
					axesNumber = Integer.parseInt(((Element) messageNode).getAttribute("axesNum"));
				parent.addItem(axesNumber, c);
			}
			else if ("Curve".equals(messageNode.getNodeName()))
			{
				Curve base = findCurve((Element) messageNode);
				if (base != null)
				{
					Curve c = new Curve(base.getFunction());
					c.setLabelName(unescapeXml(((Element) messageNode).getAttribute("name")));
					c.setLabelUnit(unescapeXml(((Element) messageNode).getAttribute("format")));
					loadStyle((Element) messageNode, c);
					int axesNumber = 0;
					if (((Element) messageNode).hasAttribute("axesNum"))
						axesNumber = Integer.parseInt(((Element) messageNode).getAttribute("axesNum"));
					parent.addItem(axesNumber, c);
				}
			}
		}
	}

	/**
	 * Load color mapSelection.
	 *
	 * @param el
	 *            the element input
	 * @param owner
	 *            the parent to receive the mapSelection
	 */
	private void loadColorMap(Element el, Figure owner)
	{
		// Read the columns
		DataColumn xData = null, yData = null;
		Table source = null;
		NodeList list = el.getElementsByTagName("Column");
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				String name = ((Element) node).getAttribute("name");
				if ("x".equals(name))
					xData = findColumn((Element) node);
				if ("y".equals(name))
					yData = findColumn((Element) node);
			}
		}
		// Read the table
		list = el.getElementsByTagName("Table");
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				String name = ((Element) node).getAttribute("name");
				if ("z".equals(name))
					source = findTable((Element) node);
			}
		}
		// Create the mapSelection
		ValueRange rangeX = new ValueRange(Double.parseDouble(el.getAttribute("minX")), Double.parseDouble(el.getAttribute("maxX")));
		ValueRange rangeY = new ValueRange(Double.parseDouble(el.getAttribute("minY")), Double.parseDouble(el.getAttribute("maxY")));
		MatrixMapData matrix = new MatrixMapData(source, el.getAttribute("typeX"), el.getAttribute("typeY"), xData, yData, rangeX, rangeY);
		ColorMapSeries label = new ColorMapCurve(matrix);
		NodeList nl = el.getElementsByTagName("Style");
		if (nl.getLength() > 0)
			readAttributes((Element) nl.item(0), label.getLineStyle());
		nl = el.getElementsByTagName("Palette");
		if (nl.getLength() > 0)
			label.setData(parsePalette((Element) nl.item(0)));
		int axesNumber = 0;
		if (el.hasAttribute("axesNum"))
			axesNumber = Integer.parseInt(el.getAttribute("axesNum"));
		owner.addItem(axesNumber, label);
	}

	/**
	 * Parses palette.
	 * @param palNode the palette XML node
	 * @return the color mapSelection generator
	 */
	private static ColorMapSelection parsePalette(Element palNode)
	{
		NodeList pl = palNode.getElementsByTagName("Color");
		int points = Integer.parseInt(palNode.getAttribute("points"));
		if (points < 0 || points > pl.getLength())
			throw new IllegalArgumentException("Invalid number of palette points: " + points);
		double[] level = new double[points];
		double[][] color = new double[points][4];
		int pos = 0;
		ColorPoint colorLower = null, colorUpper = null, colorNan = null;
		for (int i = 0; i < pl.getLength(); i++)
		{
			Element el = (Element) pl.item(i);
			String levelText = el.getAttribute("level");
			if ("Lower".equals(levelText))
				colorLower = parsePaletteColor((Element) pl.item(i));
			else if ("Upper".equals(levelText))
				colorUpper = parsePaletteColor((Element) pl.item(i));
			else if ("NaN".equals(levelText))
				colorNan = parsePaletteColor((Element) pl.item(i));
			else if (pos < points)
			{
				level[pos] = Double.parseDouble(levelText);
				color[pos][0] = Double.parseDouble(el.getAttribute("r"));
				color[pos][1] = Double.parseDouble(el.getAttribute("g"));
				color[pos][2] = Double.parseDouble(el.getAttribute("b"));
				color[pos][3] = Double.parseDouble(el.getAttribute("a"));
				pos++;
			}
		}
		ColorMapSelection palette = new ColorMapSelection(level, color, unescapeXml(palNode.getAttribute("presetName")));
		palette.setLowerColor(colorLower);
		palette.setUpperColor(colorUpper);
		palette.setNanColor(colorNan);
		palette.setUseOutOfRangeColors(Boolean.parseBoolean(palNode.getAttribute("useOutOfRangeColors")));
		return palette;
	}

	/**
	 * Parses a specified palette color.
	 * @param palNode the XML node
	 * @return the color point
	 */
	private static ColorPoint parsePaletteColor(Element palNode)
	{
		return new ColorPoint(Double.parseDouble(palNode.getAttribute("r")), Double.parseDouble(palNode.getAttribute("g")),
				Double.parseDouble(palNode.getAttribute("b")), Double.parseDouble(palNode.getAttribute("a")));
	}

	/**
	 * Finds a fit plot.
	 *
	 * @param node
	 *            the XML node
	 * @return the graph found, if none is found then return null
	 */
	private FitPlot findGraph(Element node)
	{
		int dataSet, fit;
		try
		{
			dataSet = Integer.parseInt(node.getAttribute("dataSetNum"));
			fit = Integer.parseInt(node.getAttribute("graphNum"));
			if (dataSet < 0 || dataSet >= workspace.getDocument().getPlots().size())
				return null;
			Folder ds = workspace.getDocument().getPlot(dataSet);
			if (fit < 0 || fit >= ds.getItems().size())
				return null;
			FitPlot subfit = ds.getItem(fit);
			return subfit;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Finds a curve specified by indexes in XML node.
	 *
	 * @param root
	 *            the XML node
	 * @return the curve or null if id invalid
	 */
	private Curve findCurve(Element root)
	{
		return findCurveByNumber(root, findGraph(root));
	}

	/**
	 * Finds a curve specified by indexes in XML node.
	 *
	 * @param root
	 *            the XML node
	 * @param subfit
	 *            the parent graph
	 * @return the curve or null if id invalid
	 */
	private Curve findCurveByNumber(Element root, FitPlot subfit)
	{
		int curveNum = Integer.parseInt(root.getAttribute("curveNum"));
		if (curveNum < 0)
			return null;
		if (subfit == null || curveNum < 0 || curveNum >= subfit.getFitCurves().size())
			return null;
		return subfit.getFitCurves().get(curveNum);
	}

	/**
	 * Loads a style of an object from XML node.
	 *
	 * @param root
	 *            the XML node
	 * @param item
	 *            the object
	 */
	private void loadStyle(Element root, StyledItem item)
	{
		NodeList styles = root.getElementsByTagName("Style");
		if (styles.getLength() > 0)
			readAttributes((Element) styles.item(0), item.getLineStyle());
	}

	/**
	 * Reads attributes from XML node and stores to style map.
	 *
	 * @param el
	 *            the XML node
	 * @param style
	 *            storage for the attributes
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void readAttributes(Element el, Map style)
	{
		NamedNodeMap attributes = el.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attr = attributes.item(i);
			style.put(attr.getNodeName().intern(), unescapeXml(attr.getNodeValue()));
		}
	}

	/**
	 * Revives evaluators of project parts.
	 *
	 * @param prj
	 *            the parent XML node in file
	 */
	private void loadEvaluators(Element prj)
	{
		NodeList nodes = prj.getElementsByTagName("Evaluator");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String type = ((Element) node).getAttribute("type");
			try
			{
				if ("Formula".equals(type))
					loadFormulaEvaluator((Element) node);
				else if ("FitSeriesSummary".equals(type))
					loadFitSeriesEvaluator((Element) node);
				else
				{
					RecalculatingFunction ctx = EvaluatorFactory.create(type);
					if (ctx != null)
						loadEvaluator((Element) node, ctx);
					else
						System.out.println("No such evaluator: " + type);
				}
			}
			catch (Exception e)
			{
				addWarning("Cannot load evaluator " + type + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Loads the column evaluator.
	 *
	 * @param root
	 *            the XML node of the evaluator
	 * @param ev
	 *            the evaluator to set columns and attributes
	 */
	private void loadEvaluator(Element root, RecalculatingFunction ev)
	{
		PlotProperties attributesMap = new PlotProperties();
		readAttributes(root, attributesMap);
		ev.setRecalcPending(attributesMap.getBooleanOr("auto", false));
		for (String tag : (List<String>) ev.getAddedNames())
		{
			Object value = attributesMap.get(tag);
			if (value != null)
				ev.setStringProp(tag, value.toString());
		}
		for (String tag : (List<String>) ev.getInputNames())
			ev.setColumn(tag, findChildColumn(root, tag));
		for (String tag : (List<String>) ev.getColumnNames())
			ev.replaceColumn(tag, findChildColumn(root, tag));
		for (String tag : (List<String>) ev.getColumnNames())
			if (ev.getColumn(tag) != null)
				ev.getColumn(tag).setComputation(ev);
	}

	/**
	 * Loads the column formula evaluator.
	 *
	 * @param root
	 *            the XML node of the evaluator
	 */
	private void loadFormulaEvaluator(Element root)
	{
		int rowFrom = Integer.parseInt(root.getAttribute("rowFrom"));
		int rowTo = Integer.parseInt(root.getAttribute("rowTo"));
		String formula = unescapeXml(root.getAttribute("formula")).replace('$', '\n');
		DataColumn col = findColumn(root);
		ColumnFormula ev = new ColumnFormula(col, new Expression(formula), rowFrom, rowTo);
		try
		{
			ev.prepare();
			ev.setRecalcPending(Boolean.parseBoolean(root.getAttribute("auto")));
			col.setComputation(ev);
		}
		catch (ParseException2 e)
		{
		}
	}

	/**
	 * Revives a column from its reference in a new node.
	 *
	 * @param parent
	 *            the source XML document
	 * @param tag
	 *            the column input
	 * @return the vector
	 */
	private DataColumn findChildColumn(Element parent, String tag)
	{
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength() > 0)
			return findColumn((Element) list.item(0));
		return null;
	}

	/**
	 * Create fit series evaluator.
	 *
	 * @param root
	 *            the document node to read from
	 */
	private void loadFitSeriesEvaluator(Element root)
	{
		int fits = Integer.parseInt(root.getAttribute("fitsCount"));
		FitPlot[] list = new FitPlot[fits];
		boolean[] skip = new boolean[fits];
		NodeList nodes = root.getElementsByTagName("Fit");
		for (int i = 0, f = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(f);
			if (!(node instanceof Element))
				continue;
			list[f] = findGraph((Element) node);
			skip[f] = Boolean.parseBoolean(((Element) node).getAttribute("skip"));
			f++;
		}
		ArrayList<FitParameterValues> params = new ArrayList<FitParameterValues>();
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		nodes = root.getElementsByTagName("Parameter");
		for (int p = 0; p < nodes.getLength(); p++)
		{
			Node node = nodes.item(p);
			if (!(node instanceof Element))
				continue;
			Element localRoot = (Element) node;
			int index = Integer.parseInt(localRoot.getAttribute("index"));
			DataColumn value = findChildColumn(localRoot, "value");
			DataColumn stdDev = findChildColumn(localRoot, "stdDev");
			if (value != null)
				columns.add(value);
			if (stdDev != null)
				columns.add(stdDev);
			NodeList subnodes = localRoot.getElementsByTagName("Curve");
			Curve[] curves = new Curve[fits];
			for (int i = 0, f = 0; i < subnodes.getLength(); i++)
			{
				node = subnodes.item(i);
				if (!(node instanceof Element))
					continue;
				curves[f] = findCurveByNumber((Element) node, list[f]);
				f++;
			}
			// The parameters of one curve share its array, as in the series that was saved.
			for (FitParameterValues other : params)
				if (Arrays.equals(other.getCurves(), curves))
					curves = other.getCurves();
			params.add(new FitParameterValues(value, stdDev, curves, index));
		}
		DataColumn index = loadNumericIndexes(root, "Data");
		if (index.size() == 0)
			for (int i = 0; i < columns.get(0).size(); i++)
				index.addValue((double) i);
		FitSeriesEvaluator ev = new FitSeriesEvaluator(workspace, index, params, list, skip);
		ev.setRecalcPending(Boolean.parseBoolean(root.getAttribute("auto")));
		for (DataColumn col : columns)
			col.setComputation(ev);
	}

	/**
	 * Load numeric indexes from a placeholder for the vector.
	 *
	 * @param node
	 *            the preset XML node
	 * @param tag
	 *            the input for the placeholder
	 * @return the vector
	 */
	private DataColumn loadNumericIndexes(Element node, String tag)
	{
		DataColumn col = new DataColumn();
		NodeList nodes = node.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node localNode = nodes.item(i);
			if (!(localNode instanceof Element))
				continue;
			double value = Double.NaN;
			try
			{
				value = Double.parseDouble(((Element) localNode).getAttribute("index"));
			}
			catch (NumberFormatException e)
			{
			}
			col.addValue(value);
		}
		return col;
	}

	/**
	 * Opens windows.
	 *
	 * @param prj
	 *            the node predefined in 'windows' tag
	 */
	final void openWindows(Element prj)
	{
		NodeList windows = prj.getElementsByTagName("Window");
		for (int i = 0; i < windows.getLength(); i++)
		{
			Node node = windows.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (!node.getParentNode().equals(prj))
				continue;
			CurvePanel w = null;
			String type = ((Element) node).getAttribute("type");
			if ("TABLE".equals(type))
			{
				int dsNum = Integer.parseInt(((Element) node).getAttribute("dataSetNum"));
				int tabNum = Integer.parseInt(((Element) node).getAttribute("tableNum"));
				w = new TableView(workspace, project.getPlot(dsNum).getColumn(tabNum));
			}
			else if ("GRAPH".equals(type))
			{
				int dsNum = Integer.parseInt(((Element) node).getAttribute("dataSetNum"));
				int fitNum = Integer.parseInt(((Element) node).getAttribute("graphNum"));
				w = new GraphWindow(workspace, project.getPlot(dsNum).getItem(fitNum));
			}
			else if ("PLOT".equals(type))
			{
				int fitNum = Integer.parseInt(((Element) node).getAttribute("plotNum"));
				w = new PlotWindow(workspace, project.getFit(fitNum));
			}
			if (w != null)
			{
				w.setAnchorPoint(new Point(Integer.parseInt(((Element) node).getAttribute("x")), Integer.parseInt(((Element) node).getAttribute("y"))));
				w.setPanelSize(new Dimension(Integer.parseInt(((Element) node).getAttribute("w")), Integer.parseInt(((Element) node).getAttribute("h"))));
				w.setDirty(Boolean.parseBoolean(((Element) node).getAttribute("min")));
				w.setHighlighted(Boolean.parseBoolean(((Element) node).getAttribute("max")));
				workspace.getOptions().addInternalFrame(w);
			}
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
