package dorvira;

/**
 * The curve table of a fit plot's curve panel: a {@link CurveTable} built for the plot window.
 */
public class DataTable2 extends CurveTable {

    public DataTable2(AppContext context, GraphWindow window, CurveEditorPanel detailPanel) {
        super(context, window, detailPanel);
    }
}
