/*
 * Combo box of the document's folders, optionally headed by a <New Folder> entry. It registers
 * itself as a document listener and rebuilds its items when folders are added or inserted. With
 * the entry shown, folder positions are shifted by one, which setSelectedDataSet accounts for.
 * unregister removes the listener.
 */
package dorvira;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class DataSetComboBox extends JComboBox implements ElementInserter {
    private boolean showNewFolder;
    private AppContext project;

    public DataSetComboBox(AppContext project, boolean showNewFolderItem) {
        this.project = project;
        showNewFolder = showNewFolderItem;
        // The preferred size is measured from the prototype before any folder is added. It is then
        // fixed as the maximum as well, so long folder names do not widen the box.
        addItem("<New Folder>");
        setPrototypeDisplayValue("Long data set name name");
        Dimension d = getPreferredSize();
        if (!showNewFolderItem) removeItemAt(0);

        for (Folder f : (ArrayList<Folder>) this.project.getDocument().getFolders()) addItem(f);
        setMaximumSize(d);
        setPreferredSize(d);
        this.project.getDocument().addListener(this);
    }

    public DataSetComboBox(AppContext project) {
        this(project, true);
    }

    private void reloadItems() {
        removeAllItems();
        if (showNewFolder) addItem("<New Folder>");
        for (Folder f : (ArrayList<Folder>) project.getDocument().getFolders()) addItem(f);
    }

    public Folder getSelectedDataSet() {
        Object o = getSelectedItem();
        // Returns null when nothing is selected or the <New Folder> string is selected.
        if (o != null && o instanceof Folder) {
            return (Folder)o;
        } else {
            return null;
        }
    }

    public void setSelectedDataSet(Folder f) {
        int i = project.getDocument().getFolders().indexOf(f);
        if (i >= 0) setSelectedIndex(showNewFolder?i+1:i);
    }

    public void unregister() {
        project.getDocument().removeListener(this);
    }

    @Override
    public void addFigure(Folder folder) {
        // Keeps the previous index, so the same row position stays selected after the reload.
        int index = getSelectedIndex();
        reloadItems();
        setSelectedIndex(index);
    }

    @Override
    public void addGraph(Figure graph) {
        ;
    }

    @Override
    public void insertFigure(int index, Folder folder) {
        int current = getSelectedIndex();
        reloadItems();
        // The old index is restored only if it still exists after the reload.
        if (current < getItemCount()) setSelectedIndex(current);
    }

    @Override
    public void insertGraph(int index, Figure graph) {
        ;
    }
}
