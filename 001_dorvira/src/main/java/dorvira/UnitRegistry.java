package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scales that color data can be shown on, by name, in a fixed order (list indices are used
 * by the combo boxes).
 */
public final class UnitRegistry {

    private static final UnitRegistry INSTANCE = new UnitRegistry();

    private final List units;

    private UnitRegistry() {
        ArrayList list = new ArrayList();
        list.add(LinearScale.create());
        list.add(LogScale.create());
        units = Collections.unmodifiableList(list);
    }

    public static UnitRegistry getInstance() {
        return INSTANCE;
    }

    public List getUnits() {
        return units;
    }

    public Unit getDefaultScaleType() {
        return LinearScale.create();
    }

    /** The scale of that name; the default one for an unknown or missing name. */
    public Unit getUnit(String name) {
        for (Object u : units) {
            if (((Unit) u).getName().equals(name)) {
                return (Unit) u;
            }
        }
        return getDefaultScaleType();
    }
}
