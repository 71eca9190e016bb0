package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileDropHandler extends TransferHandler {

	private ProjectTree tree;

	public FileDropHandler(ProjectTree tree) {
		this.tree = tree;
	}

	/**
	 * Only file lists can be imported.
	 */
	public boolean canImport(TransferSupport support) {
		// Any drop carrying a Java file list is accepted, wherever it lands.
		if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return false;
		}
		return true;
	}

	/**
	 * Nothing can be dragged out of the tree.
	 */
	public int getSourceActions(JComponent c) {
		return NONE;
	}

	/**
	 * Opens the dropped files into the selected folder, or into the folder of
	 * the selected table.
	 */
	public boolean importData(TransferSupport support) {
		Object currentItem = tree.getSelectedItem();
		// Stays null when nothing is selected, or when the selection is neither a folder nor a
		// table.
		Folder targetFolder = null;
		if (currentItem instanceof Folder)
			targetFolder = (Folder) currentItem;
		else if (currentItem instanceof Table)
			targetFolder = ((Table) currentItem).getParent();
		try {
			List files = (List) support.getTransferable().getTransferData(
					DataFlavor.javaFileListFlavor);
			WindowManager.openFilesWithCallback(tree.getContext().getViewer(), files, targetFolder);

			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
