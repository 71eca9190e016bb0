/*
 * Smooths a Y column against X with a moving average or a Savitzky–Golay filter, chosen by the
 * method property. The window size, polynomial order and a periodic boundary option are also
 * properties. compute runs the chosen method, copies Y unchanged when the window is out of range,
 * and clears output rows beyond Y's effective length.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

public class Smoothing extends RecalculatingFunction {

    final public static String[] methodKeys = {
        "moving_average",
        "savitzky_golay"
    };
    
    final private static Map methodLabels = new HashMap();
    static {
        methodLabels.put("moving_average", "Moving average");
        methodLabels.put("savitzky_golay", "Savitzky–Golay");
    }
    
    public static String methodLabel(String key) {
        // Returns null for a key that is not in methodKeys.
        return (String)methodLabels.get(key); 
    }
    
    public Smoothing() {
        super("Smoothing");
    }

    @Override
    protected void initDefaults() {
        addStringProp("method", "moving_average");
        addStringProp("points", "5");
        addStringProp("order", "2");
        addStringProp("boundary_condition", "none");
    }

    @Override
    protected void defineInputs(EvaluationContext inputTable) {
        inputTable.addInput("inX", "X");
        inputTable.addInput("inY", "Y");
    }

    @Override
    protected void defineOutputs(EvaluationContext outputTable) {
        outputTable.addOutput("out", "Smoothed");
    }

    @Override
    protected void defineLinks(EvaluationContext linkTable) {
        linkTable.addLink("in", "inX", "inY", "Data");
    }

    @Override
    protected void initCategories() {
        addCategory(getName());
    }

    @Override
    protected void compute() {
        DataColumn x = getColumn("inX");
        DataColumn y = getColumn("inY");
        DataColumn res = getColumn("out");
        double n = y.getEffectiveLength();
        String method = getStringProp("method");
        String boundaryCondition = getStringProp("boundary_condition");

        int points = getIntProp("points");
        int order = getIntProp("order");

        recalcColumnTo(res, x.size());
        
        // A method other than these two keys fills nothing, and only the trailing clear runs.
        if ("moving_average".equals(method)) {
            // The moving average needs a window of at least 3 points that is shorter than the
            // data; 5 points on 4 values, for example, fall back to a copy.
            if (points > 2 && points < n) {
                MovingAverage.smooth(x, y, res, points, "periodic".equals(boundaryCondition));
            } else {
                copyData(x, y, res);
            }
        }
        
        if ("savitzky_golay".equals(method)) {
            // Savitzky–Golay only requires points > order; 5 points with order 2, for example,
            // qualify.
            if (points > order) {
                savitzkyGolaySmooth(x, y, res, points, order, "periodic".equals(boundaryCondition));
            } else {
                copyData(x, y, res);
            }
        }        
        // Rows past the input's last value are left empty.
        clearColumnFrom(res, (int) n);

        clearDependents();
    }

    public static void copyData(DataColumn x, DataColumn y, DataColumn res) {
        // Copies y.size() values from Y's backing array into the output's.
        System.arraycopy(y.getValues().getArray(), 0, res.getValues().getArray(), 0, y.size());
    }
        
    public static void savitzkyGolaySmooth(DataColumn x, DataColumn y, DataColumn res, int points, int order, boolean periodic) {
        // The two counts split the window's other points−1 samples around the centre: 5 points
        // give 2 and 2, and 6 points give 3 and 2.
        int l = (points-1) / 2;
        SavitzkyGolayFilter filter = new SavitzkyGolayFilter(points - 1 - l, l, order, periodic);
        // The filter works in place on an array as long as the data (up to its last value, as
        // MovingAverage takes it), so y is copied first and stays untouched.
        double[] data = java.util.Arrays.copyOf(y.getValues().getArray(), y.getEffectiveLength());
        filter.smooth(data);
        System.arraycopy(data, 0, res.getValues().getArray(), 0, data.length);
    }
    
    @Override
    protected void initHooks() {
        // Binds inX and inY together as the "in" link defined in defineLinks.
        addInputBinding(getName(), "inX", "inY", "in", "");
    }
    
    @Override
    protected void registerLinks() {
        addOutputBinding(getName(), "inX", "out", "in", "Smoothed");
    }

    @Override
    protected void applyExpressions() {
        super.applyExpressions();
        // An input Y named Signal, for example, gives an output named Signal Smoothed.
        getColumn("out").setName(getColumn("inY").getName() + " Smoothed");
    }

    @Override
    public boolean isHiddenInMenu() {
        // Smoothing is hidden from menus and cannot be selected as a function on its own.
        return true;
    }
    @Override
    public boolean isSelectable() {
        return false;
    }
        
    @Override
    public RecalculatingFunction duplicate() {
        return new Smoothing();
    }

}
