/*
 * Keeps the shared templates folder and the ".mppt" template files in it. The folder is a static
 * field set by initTemplatesFolder, either from the "templates_folder" preference or from a
 * default under the application. changeTemplatesFolder lets the user pick another folder and
 * optionally move the old files there. Saving or changing the folder notifies registered
 * ActionListeners so template lists can refresh.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class TemplateManager {
	private static TemplateManager instance = null;
	private static File templatesFolder;
	/**
	 * Default template with no file and one empty axes.
	 */
	private Template defaultTemplate = new Template((File)null);
	private ArrayList listeners = new ArrayList();
	
	public File[] listTemplateFiles() {
		File[] files = templatesFolder.listFiles(new TemplateFileFilter(this));
		// listFiles gives null when the folder is missing or unreadable, so an empty array is
		// returned instead.
		if (files == null) files = new File[0];
		Arrays.sort(files);
		return files;
	}
	
	public void saveTemplate(AppContext frame, Figure figure, File file) throws IOException {
		Template template = new Template(figure);
		new ProjectFileIO(frame).saveTemplate(template, file);
		// Listeners are told only after a successful save; an IOException skips the notification.
		fireTemplatesChanged();
	}
	
    public File getTemplateFile(String baseName) {
    	return new File(templatesFolder, FileChooserUtil.withExtension(baseName, ".mppt"));
    }

	public File getTemplatesFolder() {
		return templatesFolder;
	}
	
	public void fireTemplatesChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ActionListener) it.next()).actionPerformed(new ActionEvent(this, 0, "Templates List Changed"));
		}
	}
	
	public void addTemplatesListener(ActionListener listener) {
		// The same listener is never registered twice.
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	public void removeTemplatesListener(ActionListener listener) {
		listeners.remove(listener);
	}
	
	public static void changeTemplatesFolder(AppContext frame) {
		File temp_f = templatesFolder;
		// With this Swing key set to false, the chooser allows making new folders.
		UIManager.put("FileChooser.readOnly", Boolean.FALSE);
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(temp_f);
		fc.setDialogTitle("Changing Templates Folder (files are not shown)");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setApproveButtonText("Select");
		fc.setApproveButtonToolTipText("Select this folder as Templates folder");
		fc.setFileHidingEnabled(false);
		// Cancelling leaves the preference and the folder unchanged.
		if (fc.showOpenDialog(frame.getFrame()) == JFileChooser.APPROVE_OPTION) {
			Application.getPreferences().setProperty("templates_folder", fc.getSelectedFile().getAbsolutePath());
			initTemplatesFolder();
			TemplateManager.getInstance().fireTemplatesChanged();
			// Moving is offered only when the folder really changed and both folders exist.
			if (!temp_f.equals(templatesFolder) && temp_f.isDirectory() && templatesFolder.isDirectory()) {
				if (JOptionPane.showConfirmDialog(frame.getFrame(), 
						"Move template files from old templates folder to new one?",
						"New Templates Folder", JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					File[] files = temp_f.listFiles(new MppFileFilter());
					for (int i = 0; i < files.length; i++) {
						File new_f = new File(templatesFolder, files[i].getName());
						// A file whose name is already taken in the new folder stays in the old
						// one.
						if (!new_f.exists()) {
							files[i].renameTo(new_f);
						}
					}
					TemplateManager.getInstance().fireTemplatesChanged();
				}
			}
		}
	}
	
	public static TemplateManager getInstance() {
		if (instance == null) {
			// The instance is stored before initTemplatesFolder runs. That call may open
			// changeTemplatesFolder, which calls getInstance again and must get this same object.
			instance = new TemplateManager();
			initTemplatesFolder();
		}
		return instance;
	}
	
	public static void initTemplatesFolder() {
		String folder = Application.getPreferences().getStringOrDefault("templates_folder", "");
		if (folder.length() > 0) {
			templatesFolder = new File(folder);
			// If the stored folder is missing, the user is asked for another. Cancelling keeps the
			// missing folder, and listTemplateFiles then returns nothing.
			if (!templatesFolder.isDirectory()) {
				// folder doesn't exist, ask for a different one
				changeTemplatesFolder((AppContext) WindowManager.getInstance().getWindows().get(0));
			}
		} else {
			// default folder
			if (Application.getInstance().getTrialState().isPortable()) {
				// A portable install uses a path relative to the working directory; otherwise the
				// folder lives under the base folder.
				templatesFolder = new File(Application.getInstance().getProperty("templates_folder_name"));
			} else {
				templatesFolder = new File(Application.getInstance().getTrialState().getBaseFolder(), Application.getInstance().getProperty("templates_folder_name"));
			}
			if (!templatesFolder.isDirectory()) {
				// A missing default folder is created, and if that fails the user is asked for
				// another.
				if (!templatesFolder.mkdirs()) {
					// cannot create, ask for a different one
					changeTemplatesFolder((AppContext) WindowManager.getInstance().getWindows().get(0));
				}
			}
		}
	}
	
}
