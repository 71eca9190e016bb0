package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parameter set of a processing function: its named input and output columns with their
 * labels, and its links, each of which binds a curve's X and Y data to two inputs (the X input may
 * be null). A function defines the names once; option panels fill copies with columns or curves.
 */
public class EvaluationContext {
    private final List inputNames = new ArrayList();
    private final List outputNames = new ArrayList();
    private final List linkNames = new ArrayList();
    /** Inputs that must be given; the others may stay unset. */
    private final Set requiredInputs = new HashSet();
    private final Map labels = new HashMap();
    /** Link name to its {X input, Y input} pair. */
    private final Map links = new HashMap();
    private final Map columns = new HashMap();
    private final Map curves = new HashMap();

    public void addInput(String name, String label) {
        addInput(name, label, true);
    }

    public void addInput(String name, String label, boolean required) {
        if (!inputNames.contains(name))
            inputNames.add(name);
        labels.put(name, label);
        if (required)
            requiredInputs.add(name);
        else
            requiredInputs.remove(name);
    }

    public void addOutput(String name, String label) {
        if (!outputNames.contains(name))
            outputNames.add(name);
        labels.put(name, label);
    }

    public void addLink(String name, String xInput, String yInput, String label) {
        if (!linkNames.contains(name))
            linkNames.add(name);
        links.put(name, new String[] {xInput, yInput});
        labels.put(name, label);
    }

    /** Names of the input columns, in the order they were defined. */
    public List getInputNames() {
        return Collections.unmodifiableList(inputNames);
    }

    /** Names of the output columns, in the order they were defined. */
    public List getColumnNames() {
        return Collections.unmodifiableList(outputNames);
    }

    /** Names of the links, in the order they were defined. */
    public List getAddedNames() {
        return Collections.unmodifiableList(linkNames);
    }

    /** True for an input that must be given, or a link whose Y input must be given. */
    public boolean isInput(String name) {
        return requiredInputs.contains(name) || links.containsKey(name) && requiredInputs.contains(((String[]) links.get(name))[1]);
    }

    public boolean isOutput(String name) {
        return outputNames.contains(name);
    }

    public String getDisplayLabel(String name) {
        String label = (String) labels.get(name);
        return label != null ? label : name;
    }

    /** The label given to an input or output; output columns are named after it. */
    public String getExpression(String name) {
        return getDisplayLabel(name);
    }

    public DataColumn getColumn(String name) {
        return (DataColumn) columns.get(name);
    }

    public void putColumn(String name, DataColumn column) {
        if (column == null)
            columns.remove(name);
        else
            columns.put(name, column);
    }

    public void setColumn(String name, DataColumn column) {
        putColumn(name, column);
    }

    public void replaceColumn(String name, DataColumn column) {
        putColumn(name, column);
    }

    /**
     * Binds a curve to a link: the curve's X and Y data become the link's X and Y inputs. A name
     * that is not a link but an input takes the curve's Y data.
     */
    public void setCurve(String name, BasicGraphItem curve) {
        curves.put(name, curve);
        if (!(curve instanceof BaselineFit))
            return;
        GraphData data = ((BaselineFit) curve).getData();
        String[] link = (String[]) links.get(name);
        if (link == null) {
            if (inputNames.contains(name))
                putColumn(name, data.getYData());
            return;
        }
        if (link[0] != null)
            putColumn(link[0], data.getXData());
        if (link[1] != null)
            putColumn(link[1], data.getYData());
    }

    public void putCurveData(String name, CurveData2 curve) {
        if (curve == null)
            curves.remove(name);
        else
            curves.put(name, curve);
    }

    public CurveData2 getCurveData(String name) {
        Object curve = curves.get(name);
        return curve instanceof CurveData2 ? (CurveData2) curve : null;
    }

    /** The style of the curve bound under the given name, or null. */
    public CurveTarget getCurveTarget(String name) {
        Object curve = curves.get(name);
        if (curve instanceof GraphItem && ((GraphItem) curve).getStyle() instanceof CurveTarget)
            return (CurveTarget) ((GraphItem) curve).getStyle();
        return null;
    }

    /**
     * Ends the set-up: every link takes its curve's current data.
     */
    public void finish() {
        update();
    }

    /**
     * Rebinds every link whose curve is known, so that the inputs follow the curves' current data.
     */
    public void update() {
        for (int i = 0; i < linkNames.size(); i++) {
            String name = (String) linkNames.get(i);
            Object curve = curves.get(name);
            if (curve instanceof BaselineFit)
                setCurve(name, (BaselineFit) curve);
        }
    }
}
