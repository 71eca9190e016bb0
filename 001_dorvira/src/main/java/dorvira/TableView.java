package dorvira;

/**
 * The window content that shows one table: the spreadsheet view the explorer, the import wizard
 * and the export dialogs open. All of its behaviour is in {@link DataTablePanel}.
 */
public class TableView extends DataTablePanel {

    public TableView(AppContext context, Table table) {
        super(context, table);
    }
}
