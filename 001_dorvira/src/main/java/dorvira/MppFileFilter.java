/*
 * Accepts files whose names end in ".mppt", matching case exactly.
 */
package dorvira;

import java.io.File;
import java.io.FileFilter;

final class MppFileFilter implements FileFilter {
	public boolean accept(File file) { return file.getName().endsWith(".mppt"); }
}
