package dorvira;

import java.io.File;
import java.io.FileFilter;

/**
 * Matches only by the case-sensitive ".mppt" name suffix, so a directory with that suffix passes
 * too.
 */
class TemplateFileFilter implements FileFilter {
	final TemplateManager tm;
	TemplateFileFilter(TemplateManager tm) {
		this.tm = tm;
	}
	public boolean accept(File file) {
		return file.getName().endsWith(".mppt");
	}
	
}
