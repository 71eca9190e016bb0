package dorvira;

/**
 * The project tree under the name the explorer and the dialogs that pick tables use for it.
 */
public class DocumentTree extends ProjectTree {

    public DocumentTree(AppContext context, boolean expandTopLevels, int level, boolean flatView) {
        super(context, expandTopLevels, level, flatView);
    }

    public DocumentTree(AppContext context) {
        super(context);
    }
}
