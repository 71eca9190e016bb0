package dorvira;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers for opening and saving, and the file-name rules around them: extensions, free
 * names for files that already exist and the overwrite question. Each chooser starts in the folder
 * last used (the "user_dir" preference, or one of its own key).
 */
public final class FileChooserUtil {

	private static final String[] KNOWN_EXTENSIONS = { "txt", "dat", "csv", "mpp", "mppz", "mppt", "png", "jpg",
			"jpeg", "bmp", "gif", "ppm", "pdf", "svg", "eps", "emf" };

	private FileChooserUtil() {
	}

	/**
	 * Save choosers add the extension to a name typed without it and ask before replacing a file.
	 * Returns null when cancelled.
	 */
	public static File chooseFileOfType(Component parent, String title, String ext, String description, boolean open,
			File defaultFile) {
		JFileChooser chooser = new JFileChooser(lastDirectory("user_dir"));
		chooser.setDialogTitle(title);
		if (ext != null) {
			chooser.setFileFilter(new FileNameExtensionFilter(description + " (*." + ext + ")", ext));
		}
		if (defaultFile != null && defaultFile.getName().length() > 0) {
			chooser.setSelectedFile(defaultFile.getParentFile() != null ? defaultFile
					: new File(chooser.getCurrentDirectory(), defaultFile.getName()));
		}
		while (true) {
			int result = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
			if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
				return null;
			}
			Application.getPreferences().putString("user_dir", chooser.getCurrentDirectory().getAbsolutePath());
			File file = chooser.getSelectedFile();
			if (open) {
				return file;
			}
			if (ext != null) {
				file = new File(file.getParentFile(), withExtension(file.getName(), "." + ext));
			}
			if (!file.exists() || JOptionPane.showConfirmDialog(parent, "'" + file.getName() + "' already exists. Overwrite?",
					title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				return file;
			}
		}
	}

	public static File chooseFile(Component parent, String title, String ext, boolean open, File defaultFile) {
		return chooseFileOfType(parent, title, ext, ext == null ? "Files" : ext.toUpperCase() + " Files", open, defaultFile);
	}

	public static File choose(Component parent, String title, String ext, boolean open, File defaultFile) {
		return chooseFile(parent, title, ext, open, defaultFile);
	}

	/**
	 * Opens several files at once. The folder is remembered under "user_dir_" + key; for images the
	 * chooser shows a preview.
	 */
	public static File[] chooseFiles(Component parent, String title, String ext, String key) {
		JFileChooser chooser = new JFileChooser(lastDirectory("user_dir_" + key));
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		if (ext != null) {
			chooser.setFileFilter(new FileNameExtensionFilter(ext.toUpperCase() + " Files (*." + ext + ")", ext));
		}
		PreviewAccessory preview = key != null && key.contains("image") ? new PreviewAccessory(chooser) : null;
		int result = chooser.showOpenDialog(parent);
		if (preview != null) {
			preview.uninstall();
		}
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		Application.getPreferences().putString("user_dir_" + key, chooser.getCurrentDirectory().getAbsolutePath());
		return chooser.getSelectedFiles();
	}

	private static File lastDirectory(String key) {
		String dir = Application.getPreferences().getStringOr(key, null);
		if (dir == null && !key.equals("user_dir")) {
			dir = Application.getPreferences().getStringOr("user_dir", null);
		}
		return dir != null ? new File(dir) : new File(System.getProperty("user.dir"));
	}

	/**
	 * "data.txt" gives "data"; a name without a dot stays as it is.
	 */
	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String displayName(String fileName) {
		return stripExtension(fileName);
	}

	/**
	 * Appends the extension (".txt") unless the name already ends with it, in any case.
	 */
	public static String withExtension(String name, String ext) {
		if (name.toLowerCase().endsWith(ext.toLowerCase())) {
			return name;
		}
		return name + ext;
	}

	/**
	 * Replaces a known file extension of the name by ext (with or without its dot).
	 */
	public static String buildFileName(String name, String ext) {
		if (!ext.startsWith(".")) {
			ext = "." + ext;
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			String old = name.substring(dot + 1).toLowerCase();
			for (String known : KNOWN_EXTENSIONS) {
				if (known.equals(old)) {
					name = name.substring(0, dot);
					break;
				}
			}
		}
		return name + ext;
	}

	/**
	 * "data.txt" becomes "data (2).txt", "data (3).txt" and so on, the first that does not exist.
	 */
	public static File nextAvailableFile(File file) {
		String name = file.getName();
		String base = stripExtension(name);
		String ext = name.substring(base.length());
		File next = file;
		for (int i = 2; next.exists(); i++) {
			next = new File(file.getParentFile(), base + " (" + i + ")" + ext);
		}
		return next;
	}

	public static File nextFreeName(File file) {
		return nextAvailableFile(file);
	}

	/**
	 * Asks what to do with a file that exists. Returns 0 overwrite, 1 overwrite all, 2 rename, 3
	 * rename all, 4 cancel (also when the dialog is closed).
	 */
	public static int showOverwriteDialog(Component parent, String title, String fileName) {
		String[] options = { "Overwrite", "Overwrite All", "Rename", "Rename All", "Cancel" };
		int r = JOptionPane.showOptionDialog(parent, "File '" + fileName + "' already exists.", title,
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);
		return r < 0 ? 4 : r;
	}

	public static int confirmOverwrite(Component parent, String title, String fileName) {
		return showOverwriteDialog(parent, title, fileName);
	}

	/**
	 * Names longer than 55 characters keep their first 50 and last 3 characters around "...".
	 */
	public static String shortenName(String name) {
		return MainWindow2.shortenTitle(name);
	}
}
