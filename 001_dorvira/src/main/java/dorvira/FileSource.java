package dorvira;

import java.io.File;
import java.util.ArrayList;

/**
 * A file given to the import wizard, with the values read from its name by the file name pattern
 * (batch processing), in pattern order.
 */
class FileSource {

	private final File file;
	private final ArrayList values = new ArrayList();

	FileSource(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void addValue(String value) {
		values.add(value);
	}

	/** The j-th value, or "" when the name gave fewer values. */
	public String getValue(int j) {
		return j < values.size() ? (String) values.get(j) : "";
	}

	public void reset() {
		values.clear();
	}
}
