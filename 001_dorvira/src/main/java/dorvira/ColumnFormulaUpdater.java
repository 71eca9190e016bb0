package dorvira;

import java.util.Map;

/**
 * Rewrites the column formulas of a table when its columns move (see
 * {@link ColumnFormula#updateColumnFormulas(Table, Map)}).
 */
public final class ColumnFormulaUpdater {

    private ColumnFormulaUpdater() {
    }

    /** The edits that point every formula's column references through mapping (old to new index). */
    public static CompoundCommand updateColumnFormulas(Table table, Map mapping) {
        return ColumnFormula.updateColumnFormulas(table, mapping);
    }
}
