/*
 * Reads text lines from a TextSource into a Table and returns it in an ImportResult along with
 * each row's source line number, the first line holding a number and the smallest start position
 * of each field; writeTable writes a table back as tab-separated text. readTable uses the settings
 * stored by the setters or passed to importTable. It skips a fixed number of lines, filters lines
 * by prefix, splits each kept line with a separator pattern and parses each field as a number.
 * Columns are created as lines need them, and text columns switch to numeric once numbers keep
 * appearing in them.
 */
package dorvira;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextImporter  {
	
	/**
	 * stripPrefix tests these in list order when no explicit prefix is set, and uses the first one
	 * that matches.
	 */
	public static final ArrayList commentPrefixes;
	static {
		commentPrefixes = new ArrayList(10);
		commentPrefixes.add("#");
		commentPrefixes.add("//");
		commentPrefixes.add("%");
		commentPrefixes.add("!");
		commentPrefixes.add(";");
		commentPrefixes.add("REM");
	}
	
	/**
	 * One space, comma or semicolon with optional spaces around it, so "1 , 2" and "1   2" each
	 * split into "1" and "2".
	 */
	private static final Pattern separatorPattern = Pattern.compile(" *[ ,;] *");
	private static final Pattern spaceSemicolonPattern = Pattern.compile(" *[ ;] *");
	/**
	 * Either a comma or semicolon followed by tabs, or a tab followed by spaces, so "1\t 2" splits
	 * into "1" and "2".
	 */
	private static final Pattern tabPattern = Pattern.compile(" *([,;]\\t+)|\\t *");
	
	/**
	 * Checked before and after each line read; when it is false after the loop, readTable returns
	 * null instead of a result.
	 */
	private volatile boolean running = true;
	
	/**
	 * Kept as a field so the finally block in readTable can close it whatever the loop did.
	 */
	private LimitedLineReader reader = null;
	
	private final TextSource source;
	
	private int skipLines = 0;
	private boolean skipBlankRows = true;
	/**
	 * 0 keeps every line, 1 keeps only lines that do not start with the prefix, 2 keeps only lines
	 * that do and strips the prefix from them.
	 */
	private int prefixMode = 0;
	private String prefix = "";
	/**
	 * 0 and 2 read a comma as the decimal point; 2 also makes a semicolon or space the automatic
	 * separator.
	 */
	private int decimalMode = 0;
	/**
	 * 0 and 1 choose a separator pattern for each line; any other value uses the separator string
	 * as a regular expression.
	 */
	private int columnMode = 1;
	private String separator = "\t";
	/**
	 * Name i is passed to setMode of column i, and such a column never switches from text to
	 * numeric by itself; null enables unmarkBlankColumns.
	 */
	private String[] columnNames = new String[0];
	
	public TextImporter(TextSource source) {
		this.source = source;
	}
	
	public void setSkipLines(int skipLines) {
		this.skipLines = skipLines;
	}
	
	public void setPrefixMode(int prefixMode) {
		this.prefixMode = prefixMode;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public void setDecimalMode(int decimalMode) {
		this.decimalMode = decimalMode;
	}
	
	public void setColumnMode(int columnMode) {
		this.columnMode = columnMode;
	}
	
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	
	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}
	
	public static ImportResult importTable(TextSource s, int skipLines, int prefixMode, String prefix, int decimalMode, int columnMode, String separator, String[] columnNames) throws IOException  {
		TextImporter reader = new TextImporter(s);
		reader.setSkipLines(skipLines);
		reader.setPrefixMode(prefixMode);
		reader.setPrefix(prefix);
		reader.setDecimalMode(decimalMode);
		reader.setColumnMode(columnMode);
		reader.setSeparator(separator);
		reader.setColumnNames(columnNames);
		return reader.readTable();
	}
	
	/**
	 * @brief Importiert die Textquelle und speichert die Daten in einem Table-Objekt.
	 * @return Ergebnis des Imports oder null bei Unterbrechung.
	 * @throws IOException Probleme beim Einlesen
	 */
	public synchronized ImportResult readTable() throws IOException {

		// Reset here so that a flag cleared during an earlier call does not end this import at
		// once.
		running = true;
		
		Table table = new Table();
		ArrayList rowIndices = new ArrayList(256);
		ArrayList columnIndices = new ArrayList();
		ArrayList columnStarts = new ArrayList(10);
		int offset = -1;

		try {
		  ArrayList values = new ArrayList(10);
		  ArrayList labels = new ArrayList(10);
		
		  reader = source.openReader();
			Pattern pattern = null;
	   
	    //- Header einlesen -----------------------------------------------

	  	// Feste Anzahl von Zeilen überspringen.

			int current_line;
			// Skipped lines still count in current_line, so the offset and row indices are line
			// numbers in the whole source.
			for(current_line = 0; running && current_line < skipLines; current_line++) {
				reader.readLine();
			}
	
	
	    //- Daten einlesen ------------------------------------------------

			if(columnMode == 0 || columnMode == 1) {
		  	pattern = null;
		  }
		  else {
		  	// The user separator is compiled once, because it cannot change from line to line.
		  	pattern = compileSeparator(separator);
		  }
			
			String data_line;
			while(running && (data_line = reader.readLine()) != null) {
				
				// Checked again after the blocking read, so a line read after the flag was cleared
				// is not imported.
				if(!running) {
					break;
				}
				
		  	boolean keep_line = false;
		  	if(prefixMode == 0) {
		  		keep_line = true;
		  	}
		  	else {
		  		String new_line = stripPrefix(data_line, prefix);
		  		if(prefixMode == 2) {
		  			// Mode 2: keep the line only if stripPrefix shortened it, that is, if it began
		  			// with the prefix.
		  			keep_line = (data_line.length() != new_line.length());
		  		}
		  		else if(prefixMode == 1) {
		  			// Mode 1: keep the line only if no prefix was found; the unchanged line is
		  			// then used as it is.
		  			keep_line = (data_line.length() == new_line.length());
		  		}
		  		if(keep_line) {
		  			data_line = new_line;
		  		}
		  	}
		  	
				if(keep_line) {
	
					// Spaltentrenner für jede Zeile automatisch bestimmen.
					if(columnMode == 0 || columnMode == 1) {
		  			// The pattern is chosen per line, so one file may mix tab-separated and
		  			// space-separated lines.
		  			pattern = selectPattern(data_line, decimalMode == 2);
		  		}
					
					//! Daten parsen
					splitFields(data_line, pattern, labels, columnStarts);
					int line_columns = labels.size();
					int valid = parseNumbers(labels, values, decimalMode);
					// Records only the first line with at least one parsed number; later lines
					// leave the offset unchanged.
					if(valid > 0 && offset < 0) {
						offset = current_line;
					}
					
					// A line whose fields are all blank has no fields after splitFields and is
					// dropped here, so no row index is stored for it.
					if(!skipBlankRows || line_columns > 0) {
						
						rowIndices.add(Integer.valueOf(current_line));
						
						// Fehlende Spalten anlegen.
						while(table.getSeriesCount() < line_columns) {
							// Created with the table's current length, because the new column has
							// to line up with rows that already exist.
							DataColumn col = new DataColumn(table, table.getLength());
							boolean has_user_autocol = (columnNames != null && table.getSeriesCount() < columnNames.length);
							if(has_user_autocol) {
								col.setMode(columnNames[table.getSeriesCount()]);
							}
							else {
								col.setTextMode(true);
							}
							
							table.addSeries(col);
							
							// Für diese Spalte gibt es noch keine Zeile mit Zahlenwert.
							columnIndices.add(Integer.valueOf(-1));
						}
						
						// Tabelle um eine Zeile vergrößern. 
						table.setValues(table.getLength(), 1);
						
						// Only the first line_columns columns get values in this row; columns
						// beyond that width keep what growing the table gave them.
						for(int col = 0; col < line_columns; col++) {
							DataColumn column = table.getSeriesAt(col); 
							
							if(column.isTextMode()) {

								double d = ((Double)(values.get(col))).doubleValue();
								if(!Double.isNaN(d)) {
									// Stores the line of the first number since the last reset;
									// later numbers leave it unchanged.
									if(((Integer)(columnIndices.get(col))).intValue() < 0) {
										columnIndices.set(col, current_line);
									}
								}
								else {
									if(((String)(labels.get(col))).length() > 0) {
										// Text ohne Zahlenwert setzt die Zählung zurück.
										columnIndices.set(col, -1);
									}
								}
								
								int columnsExpected = 3;
								boolean has_user_autocol = (columnNames != null && col < columnNames.length);
								
								int firstSignificantColumn = ((Integer)(columnIndices.get(col))).intValue();
								if(!has_user_autocol && firstSignificantColumn >= 0 && (current_line >= firstSignificantColumn + columnsExpected - 1)) {
									column.setTextMode(false);
								}
								else {
									// A column still in text mode keeps the raw field text for the
									// new last row; once it is numeric, only the parsed value at
									// 719 is stored.
									column.getTextCells().set(table.getSeriesAt(0).size() - 1, ((String)(labels.get(col))).toCharArray());
								}
							}
							// Unparsed fields store NaN, so text cells and numeric values stay
							// aligned row for row.
							column.getValues().set(table.getSeriesAt(0).size() - 1, ((Double)(values.get(col))).doubleValue());
						}
					}
				}
				current_line++;
			}
		}
		catch(IOException e) {
			throw e;
		}
		finally {		
	    if(reader != null) {
        reader.close();
      }
		}
		
		// An import that was stopped returns null rather than a partial table.
		if(!running) {
			return null;
		}
		else {
  		ImportResult result = new ImportResult(table, offset, rowIndices, columnStarts);
		  // Only a null names array enables this; the default empty array does not.
		  if(columnNames == null) {
		  	result.unmarkBlankColumns();
		  }
		  // Modus aller Spalten anwenden.
		  for(DataColumn col : (List<DataColumn>) table.getSeries()) {
		  	col.applyMode();
		  }
		  return result;
	  }
  }
	
	
	/**
	 * A separator that is not a valid regular expression is matched literally, so "(" becomes
	 * "\Q(\E".
	 */
	private static Pattern compileSeparator(String sep) {
		Pattern p;
		try {
			p = Pattern.compile(sep);
		}
		catch(PatternSyntaxException e) {
			p = Pattern.compile("\\Q" + sep + "\\E");
		}
		return p;
	}
	
	
	/**
	 * @brief Öffnet einen Reader für die übergebene TextSource und liefert die Zeile
	 * mit dem übergebenen Index (leer bei Fehlern).
	 * @param source Textquelle
	 * @param index Index der gesuchten Zeile
	 * @return Die gelesene Zeile
	 */
	public static String readLine(TextSource source, int index) {
		// Lines are counted from 0, so index 2 returns the third line; on an IOException the
		// result is the last line read or the empty string.
		String ret = "";
		try {
		  LimitedLineReader reader = source.openReader();
		  for(int i = 0; i <= index; i++) {
		  	ret = reader.readLine();
	  	}
	    reader.close();
	  }
	  catch(IOException e) {
	 	}
	  return ret;
	}
	
	
	/**
	 * @brief Zerlegt eine Zeile gemäß den Einstellungen in Felder und entfernt führende und
	 * abschließende Leerräume jedes Feldes.
	 */
	public ArrayList splitLine(ImportResult ires, String line) {
		ArrayList ret = new ArrayList();
		if(line != null) {
			if(prefixMode != 0) {
		  	line = stripPrefix(line, prefix);
		  }
			
		  if(columnMode == 0) {
		  	for(int i = 0; i < ires.getColumnStarts().size(); i++) {
		  		int cstart = ((Integer)(ires.getColumnStarts().get(i))).intValue();
		  		// The last field reaches the end of the line. With starts 0, 5 and 10 and a line
		  		// of length 8, only the field 0..5 is kept, because the other two do not fit in
		  		// the line.
		  		int cend = (i < ires.getColumnStarts().size() - 1) ? ((Integer)(ires.getColumnStarts().get(i+1))).intValue() : line.length();
		  		if(cstart < line.length() && cend <= line.length()) {
		  			String label = line.substring(cstart, cend).trim();
		  			ret.add(label);
		  		}
		  	}
		  }
		  else {
		  	line = NumberUtil.trimSpaces(line);
		  	String sep = separator;
		    // A single space becomes " +", so runs of spaces count as one separator.
		    if(" ".equals(sep)) {
		    	sep = " +";
		    }
  			if(columnMode == 0 || columnMode == 1) {
  				sep = selectPattern(line, decimalMode == 2).pattern();
  			}
  			String[] cols = compileSeparator(sep).split(line);
  			for(int i = 0; i < cols.length; i++) {
		    	ret.add(cols[i].trim());
		    }
		  }
	  }
		return ret;
	}
	
	private static int parseNumbers(ArrayList strings, ArrayList values, int decimalMode) {
		int line_columns = 0;
	  double d;
	  values.clear();
	  // With mode 0, "3,5" becomes "3.5"; mode 2 also turns each point into 'd' before that; with
	  // mode 1 "3,5" fails to parse and gives NaN.
	  boolean swapPoint = (decimalMode == 2);
		boolean swapComma = (decimalMode == 2) || (decimalMode == 0);
	  for(Iterator it = strings.iterator(); it.hasNext(); ) {
	  	String num = (String)it.next();
	  	d = Double.NaN;
			if(swapPoint) {
    		num = num.replace('.', 'd');
    	}
			if(swapComma) {
	    	num = num.replace(',', '.');
	    }
  		try {
    		d = Double.valueOf(num).doubleValue();
    		line_columns++;
    	} catch(NumberFormatException e) {
    	}
    	// One value is added per string, NaN where parsing failed, so values has the same index as
    	// strings.
    	values.add(Double.valueOf(d));
	  }
	  return line_columns;
	}
	
	/**
	 * Zerlegt input mithilfe des pattern in Teile und überschreibt die Datenliste output mit diesen.
	 * Passt gleichzeitig (falls starts nicht null) die Startpositionen der so gefundenen
	 * Felder an.
	 */
	private static void splitFields(String input, Pattern pattern, ArrayList output, ArrayList starts) {
		// Matching starts after the leading spaces, so "  1 2" gives "  1" and "2" rather than an
		// empty first field; field 0 still starts at index 0.
		Matcher matcher = pattern.matcher(input);
		int startIdx = 0, stopIdx = 0;
		output.clear();
		
		// Führende Leerzeichen bei der Suche überspringen.
		int first = 0;
		while(first < input.length() && input.charAt(first) == ' ') {
			first++;
		}
		matcher.region(first, input.length());
		
		if(starts != null) {
			starts.clear();
		}
		
		int entry = 0;
		while(matcher.find())
		{
			stopIdx = matcher.start();
			output.add(new String(input.substring(startIdx, stopIdx).toCharArray()));
			if(starts != null) {
				if(starts.size() > entry) {
					// starts is shared by all lines, so each entry keeps the smallest start seen
					// for that field position.
					starts.set(entry, Math.min(((Integer)(starts.get(entry))).intValue(), startIdx));
				}
				else {
	  			starts.add(Integer.valueOf(startIdx));
  			}
  		}
			startIdx = matcher.end();
			entry++;
		}
		
		stopIdx = input.length();
		String lastItem = input.substring(startIdx, stopIdx);
    if(lastItem != null && lastItem.length() > 0) {
      output.add(lastItem); // Letztes Element ergänzen.
	  }
		if(starts != null) {
			if(starts.size() > entry) {
	  		starts.set(entry, Math.min(((Integer)(starts.get(entry))).intValue(), startIdx));
	  	}
	  	else {
	  		starts.add(Integer.valueOf(startIdx));
      }
	  }
	  
	  // Enthält die Zeile nur leere Felder, wird die Liste geleert.
	  boolean empty = true;
		for(Iterator it = output.iterator(); it.hasNext() && empty; ) {
			String e = (String)it.next();
			empty = (e == null || e.trim().length() == 0);
		}
		// Clearing the list means that a line of only separators and spaces counts as having no
		// columns.
		if(empty) {
			output.clear();
		}
	}
	
	/**
	 * Enthält die Zeile Tabs, wird nach Tabs getrennt.
	 */
	private static Pattern selectPattern(String line, boolean force_semicolon) {
		// A tab in the line wins over everything else; otherwise a semicolon or space is used when
		// comma is the decimal mark, and space, comma or semicolon in all other cases.
		Pattern ret = separatorPattern;
		if(line.indexOf('\t') >= 0) {
			ret = tabPattern;
		}
		else if(force_semicolon) {
			ret = spaceSemicolonPattern;
		}
		return ret;
	}
	
	
	private static String stripPrefix(String line, String prefix) {
		String ret = line;
		// An explicit prefix is stripped only when the line starts with it; an empty prefix falls
		// back to the comment prefixes.
		if(prefix.length() > 0) {
			if(line.startsWith(prefix)) {
  			ret = line.substring(prefix.length());
  		}
		}
		else {
			for(Iterator it = commentPrefixes.iterator(); it.hasNext(); ) {
				prefix = (String)it.next();
				if(line.startsWith(prefix)) {
					ret = line.substring(prefix.length());
					break;
				}
		  }
		}
		return ret;
	}
	
	/**
	 * Schreibt ein table in eine Textdatei
	 * @param table
	 * @param file
	 * @throws IOException
	 */
	public static void writeTable(Table table, File file) throws IOException {
		String lineEnd = System.getProperty("line.separator");
		FileWriter fw = new FileWriter(file);
		BufferedWriter out = new BufferedWriter(fw, 65536);
		boolean has_header = false;
		for(int i = 0; i < table.getSeriesCount(); i++) {
			// A header row is written only if at least one column has a non-empty header; tabs in
			// headers become spaces so that they do not shift the columns.
			if(table.getSeriesAt(i).getHeader().length() > 0) {
				has_header = true;
				break;
			}
	  }
		
		if(has_header) {
  		for(int i = 0; i < table.getSeriesCount(); i++) {
	  		out.write(table.getSeriesAt(i).getHeader().replace('\t', ' '));
		  	if(i != table.getSeriesCount() - 1) {
		    	out.write('\t');
		    }
	    }
  		out.write(lineEnd);
	  }
		
		// Numbers use the default locale's decimal separator, so in a locale with a comma 2.5 is
		// written as "2,5".
		char decimalComma = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		for(int i = 0; i < table.getLength(); i++) {
			for(int k = 0; k < table.getSeriesCount(); k++) {
				if(table.getSeriesAt(k).isTextMode()) {
					out.write(table.getLabel(k, i));
				}
				else {
					double val = table.getValue(k, i);
					// NaN is written as an empty cell between the tabs.
					if(!Double.isNaN(val)) {
						String s = Double.toString(val);
						if(decimalComma != '.') {
							s = s.replace('.', decimalComma);
						}
						out.write(s);
				  }
				}
		    if(k != table.getSeriesCount() - 1) {
		    	out.write('\t');
		    }
	    }
			out.write(lineEnd);
		}
		out.close();
		fw.close();
	}
	
	/**
	 * @brief Sucht den letzten Punkt im übergebenen String, um den Suffix zu identifizieren.
	 * Wenn der Punkt am Ende steht, wird der String ohne den Punkt geliefert.
	 * Ist der Suffix eine bekannte Dateierweiterung, wird der Name ohne Erweiterung geliefert.
	 */
	public static String stripExtension(String format) {
		final String[] known_extensions = { "txt", "dat", "mpp", "mppz",
			"doc", "m", "csv", "pdf", "svg", "eps", "png", "bmp", "gif", "emf"
  	};
  	
		int dot = format.lastIndexOf('.');
		String stripped = format;
		// "data." becomes "data". Otherwise a known suffix is removed in any case, so "Report.CSV"
		// becomes "Report", while "a.txt" stays as it is because its dot is at index 1.
		if(dot >= 0 && dot == format.length() - 1) {
			stripped = format.substring(0, dot);
		}
		else if(dot > 1) {
			String suffix = format.substring(dot + 1).toLowerCase();
			for(String watch : known_extensions) {
				if(watch.equals(suffix)) {
					stripped = format.substring(0, dot);
					break;
				}
			}
		}
		return stripped;
	}
	

}
