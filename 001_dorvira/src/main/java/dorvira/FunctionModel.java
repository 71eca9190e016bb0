/*
 * Base for a parametric curve function. Subclasses supply parameter definitions, evaluation,
 * recompute, refresh and label placement. This class keeps the parameters with a linear scale and
 * offset for each, a CurveList binding, named info entries and FunctionListener2 listeners.
 * build() must run before almost anything else, because it allocates the arrays and then calls
 * prepare, defineParameters and refresh in that order. Parameter callbacks reach onValueChanged,
 * which refreshes, recomputes and notifies listeners, while the binding's ChangeListener2 callback
 * becomes a reset notification. duplicate makes a standalone clone, and createCopies makes the
 * working instances that numericalDerivative perturbs.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FunctionModel extends ItemOwner implements ChangeListener2, ParameterListener2, CurveFunction {
	/**
	 * These are static, so they are shared by every instance. setDefaultBounds only affects
	 * functions built afterwards, because build reads the x bounds when it creates the binding.
	 */
	private static double defaultLowX = 0.0;
	private static double defaultHighX = 1.0;
	private static double defaultLowY = 0.0;
	private static double defaultHighY = 1.0;

	private FitPlot parent = null;
	protected String name;
	private int parameterCount;
	private int labelCount;
	protected String[] paramNames;
	protected String[] paramUnits;
	/**
	 * Set at the end of build, so a second build call returns at once and keeps the existing
	 * parameters.
	 */
	private boolean initialized = false;
	protected Parameter[] parameters;
	protected double[] paramScales;
	protected double[] paramOffsets;

	/**
	 * Working instances for numericalDerivative, which picks one by its number argument. Null
	 * before createCopies and after releaseCopies.
	 */
	private FunctionModel[] copies = null;

	protected String[] labels = null;
	protected PointD[] labelPoints = null;
	private CurveList binding = new CurveList(this);
	protected List infoKeys = new ArrayList();
	protected Map infos = new HashMap();
	private ArrayList listeners = new ArrayList();
	/**
	 * True while setLabelPoint runs. onValueChanged then still refreshes but skips recompute and
	 * notification, so listeners hear a single change at the end.
	 */
	private boolean updatingPoint = false;

	/**
	 * Only records the sizes; the arrays stay null until build. This registers itself on the
	 * initial binding object, which setBinding fills in place, so the registration persists.
	 */
	protected FunctionModel(String name, int parameterCount, int labelCount) {
		super("");

		this.name = name;
		this.parameterCount = parameterCount;
		this.labelCount = labelCount;
		binding.addListener((ChangeListener2) this);
	}

	public FitPlot getParent() {
		return parent;
	}

	public void setParent(FitPlot fit) {
		parent = fit;
	}

	protected abstract void defineParameters();

	/**
	 * The arrays are allocated only while parameters is still null. defineParameters writes into
	 * them, so it must come after allocation, and refresh runs once the parameters exist.
	 */
	public void build() {
		if (initialized) {
			return;
		}
		if (parameters == null) {
			parameters = new Parameter[parameterCount];
			paramScales = new double[parameterCount];
			paramOffsets = new double[parameterCount];
			paramNames = new String[parameterCount];
			paramUnits = new String[parameterCount];
			labels = new String[labelCount];
			labelPoints = new PointD[labelCount];
		}
		setBinding(new CurveList(this, getDefaultLowX(), getDefaultHighX()));
		prepare();
		defineParameters();
		refresh();
		initialized = true;
	}

	/**
	 * Numbers outside the array are silently ignored. Each parameter starts with scale 1 and
	 * offset 0, so its external value equals its raw value. This does not recompute or notify.
	 */
	final protected void defineParameter(
		int number,
		String name,
		String units,
		double value,
		boolean visible,
		boolean hidden,
		double min,
		double max) {
		if (number < 0 || number >= parameters.length) {
			return;
		}

		paramScales[number] = 1.0;
		paramOffsets[number] = 0.0;
		paramNames[number] = name;
		paramUnits[number] = units;

		Parameter p = new Parameter(name, value, min, max, visible, hidden);
		p.addFunction(this);
		parameters[number] = p;
	}

	/**
	 * Detaches this function from the old parameter so it stops calling back here, then attaches
	 * to the new one. The parameter must not be null.
	 */
	final public void setParameter(int number, Parameter parameter) {
		if (number < 0 || number >= parameters.length) {
			return;
		}

		if (parameters[number] != null) {
			parameters[number].removeFunction(this);
		}
		parameter.addFunction(this);
		parameters[number] = parameter;
		recompute();
		notifyListenersChanged();
	}

	/**
	 * External value = raw * scale + offset; for example raw 2, scale 10, offset 1 gives 21.
	 * setParameterValue and toRawValue invert this: (21 - 1) / 10 = 2. A zero scale makes the
	 * inverse infinite or NaN.
	 */
	final public double getParameterValue(int number) {
		return parameters[number].getValue() * paramScales[number] + paramOffsets[number];
	}

	final public void setParameterValue(int number, double value) {
		parameters[number].setValue((value - paramOffsets[number]) / paramScales[number]);
	}

	final public double toRawValue(int number, double value) {
		return (value - paramOffsets[number]) / paramScales[number];
	}

	/**
	 * The absolute scale keeps a negative scale from flipping the sign of the step.
	 */
	final public double getParameterStep(int number) {
		return parameters[number].getPriorValue() * Math.abs(paramScales[number]);
	}

	final public double getParameterScale(int number) {
		return paramScales[number];
	}

	final public double getParameterOffset(int number) {
		return paramOffsets[number];
	}

	/**
	 * Returns the live array, so writes through it skip recompute and notification. The same holds
	 * for getParameterScales.
	 */
	final public double[] getParameterOffsets() {
		return paramOffsets;
	}

	final public double[] getParameterScales() {
		return paramScales;
	}

	/**
	 * Only the mapping changes; the raw value stays. For example, raw 2 with offset 0 read 20 at
	 * scale 10 and reads 10 after the scale becomes 5.
	 */
	final public void setParameterScale(int number, double value) {
		paramScales[number] = value;
		recompute();
		notifyListenersChanged();
	}

	final public void setParameterOffset(int number, double value) {
		paramOffsets[number] = value;
		recompute();
		notifyListenersChanged();
	}

	/**
	 * The scale argument becomes the parameter's initial raw value, with no bounds; paramScales
	 * for it stays 1.0.
	 */
	final protected void defineScaledParameter(int number, String name, String unit, double scale) {
		defineParameter(number, name, unit, scale, true, false, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
	}

	/**
	 * The point starts at the origin until updateLabelPoint puts it on the curve.
	 */
	final protected void setLabel(int number, String name) {
		labels[number] = name;
		labelPoints[number] = new PointD(0.0, 0.0);
	}

	@Override
	final public String getDisplayName() {
		return name;
	}

	/**
	 * Needs build first, because the old array is walked to detach. Scales and offsets are left
	 * alone, so the new array must have the same length. This recomputes but does not notify
	 * listeners.
	 */
	public void setParameters(Parameter[] parameters) {
		for (Parameter p : this.parameters) {
			p.removeFunction(this);
		}
		this.parameters = parameters;
		for (Parameter p : this.parameters) {
			p.addFunction(this);
		}
		recompute();
	}

	@Override
	public String getTitle() {
		return super.getTitle();
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public Parameter getParameter(int index) {
		return parameters[index];
	}

	/**
	 * Counts the current array, which setParameters or duplicate may have replaced, not the count
	 * given to the constructor.
	 */
	public int getParameterCount() {
		return parameters.length;
	}

	public final String[] getParameterNames() {
		return paramNames;
	}

	public final String getParameterName(int i) {
		return paramNames[i];
	}

	public final String[] getParameterUnits() {
		return paramUnits;
	}

	public final String getParameterUnit(int i) {
		return paramUnits[i];
	}

	public final String[] getLabels() {
		return labels;
	}

	public final PointD[] getLabelPoints() {
		return labelPoints;
	}

	public final PointD getLabelPoint(int i) {
		return labelPoints[i];
	}

	/**
	 * Puts the label on the curve at px, so the function's state must already be current.
	 */
	final protected void updateLabelPoint(int number, double px) {
		labelPoints[number] = new PointD(px, evaluate(px));
	}

	/**
	 * Parameter callbacks triggered inside applyLabelPoint or recompute see updatingPoint and stay
	 * quiet; one notification follows once the flag is cleared.
	 */
	public final void setLabelPoint(int number, PointD point) {
		updatingPoint = true;
		applyLabelPoint(number, point);
		recompute();
		updatingPoint = false;
		notifyListenersChanged();
	}

	protected abstract void applyLabelPoint(int number, PointD point);

	/**
	 * Called as the ChangeListener2 registered on the binding; binding changes reach listeners as
	 * resets, not changes.
	 */
	@Override
	public void onChange() {
		notifyListenersReset();
	}

	@Override
	public void onValueChanged() {
		refresh();
		if (!updatingPoint) {
			recompute();
			notifyListenersChanged();
		}
	}

	@Override
	public void onIndexChanged(int index) {
	}

	/**
	 * An empty hook. numericalDerivative calls it on a copy after each value change, so subclasses
	 * can update derived state.
	 */
	public void onChanged() {
	}

	protected abstract void recompute();

	protected static PointD getDefaultLowPoint() {
		return new PointD(defaultLowX, defaultLowY);
	}

	protected static PointD getDefaultHighPoint() {
		return new PointD(defaultHighX, defaultHighY);
	}

	protected double getDefaultLowX() {
		return defaultLowX;
	}

	protected double getDefaultHighX() {
		return defaultHighX;
	}

	/**
	 * Note the argument order: the low corner comes first, then the high corner.
	 */
	public static void setDefaultBounds(double lowX, double lowY, double highX, double highY) {
		defaultLowX = lowX;
		defaultHighX = highX;
		defaultLowY = lowY;
		defaultHighY = highY;
	}

	public final CurveList getBinding() {
		return binding;
	}

	/**
	 * Copies into the existing binding object instead of replacing it, so the listener registered
	 * in the constructor stays attached.
	 */
	public void setBinding(CurveList binding) {
		this.binding.setFrom(binding);
	}

	public abstract String getFormulaText();

	protected abstract void prepare();

	protected abstract void refresh();

	/**
	 * A repeated name adds a second key to infoKeys but replaces the DataParameter in the map.
	 */
	protected void addInfo(String name, String units, String description) {
		infoKeys.add(name);
		infos.put(name, new DataParameter(name, units, description));
	}

	/**
	 * The name must have been added with addInfo first; otherwise the map lookup yields null.
	 */
	protected void setInfoRange(String name, double value, double upperLimit) {
		((DataParameter) infos.get(name)).setValue(value);
		((DataParameter) infos.get(name)).setUpperLimit(upperLimit);
	}

	public List getInfoKeys() {
		return Collections.unmodifiableList(infoKeys);
	}

	/**
	 * Returns NaN until setInfoRange has set the value.
	 */
	public double getInfoValue(String key) {
		return ((DataParameter) infos.get(key)).getValue();
	}

	/**
	 * Null and duplicate listeners are ignored.
	 */
	final public void addListener(FunctionListener2 listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	final public void removeListener(FunctionListener2 listener) {
		listeners.remove(listener);
	}

	/**
	 * Iterates the live list, so a listener must not add or remove listeners during the callback.
	 */
	protected void notifyListenersChanged() {
		for (FunctionListener2 listener : (ArrayList<FunctionListener2>) listeners) {
			listener.onFunctionChanged(this);
		}
	}

	protected void notifyListenersReset() {
		for (FunctionListener2 listener : (ArrayList<FunctionListener2>) listeners) {
			listener.onFunctionReset(this);
		}
	}

	public abstract FunctionModel createInstance();

	/**
	 * Builds a fresh instance, then gives it copied parameters whose raw values are this
	 * function's external values, with scale 1 and offset 0. For example, raw 2, scale 10, offset
	 * 1 becomes raw 21, scale 1, offset 0, which still reads 21. Labels and label points are
	 * copied one by one.
	 */
	public FunctionModel duplicate() {
		FunctionModel result = createInstance();
		result.build();
		result.setBinding(binding.copy());
		result.setTitle(getTitle());
		Parameter[] ps = new Parameter[parameters.length];
		result.paramNames = new String[parameters.length];
		result.paramUnits = new String[parameters.length];
		result.paramScales = new double[parameters.length];
		result.paramOffsets = new double[parameters.length];
		result.parameterCount = parameters.length;
		for (int i = 0; i < parameters.length; i++) {
			ps[i] = parameters[i].copy();
			ps[i].addFunction(result);
			ps[i].setValue(getParameterValue(i));
			result.paramScales[i] = 1.0;
			result.paramOffsets[i] = 0.0;
			result.paramNames[i] = paramNames[i];
			result.paramUnits[i] = paramUnits[i];
		}
		result.setParameters(ps);
		PointD[] ls = new PointD[labelPoints.length];
		result.labels = new String[labelPoints.length];
		result.labelCount = labelCount;
		for (int i = 0; i < labelPoints.length; i++) {
			ls[i] = labelPoints[i].copy();
			result.labels[i] = labels[i];
		}
		result.setLabelPoints(ls);
		return result;
	}

	public abstract double evaluate(double x);

	/**
	 * The base version ignores curveIndex.
	 */
	public double evaluateAt(double x, int curveIndex) {
		return evaluate(x);
	}

	// Central difference of the copy's value with respect to one parameter.
	protected double numericalDerivative(double x, int pixel, int number) {
		double delta;

		// Needs createCopies first. All raw values are loaded into the copy, and it shares this
		// function's scales and offsets, so only the perturbed parameter differs.
		FunctionModel model = copies[number];
		Parameter[] params = model.parameters;
		for (int i = 0; i < parameters.length; i++) {
			params[i].setValue(parameters[i].getValue());
		}
		model.onChanged();
		// The step is relative to the value; for example value 3 gives delta 3e-5. For value 0
		// every product is 0, so step grows tenfold to about 0.1 and delta falls back to that
		// absolute step.
		double step = 1e-5;
		Parameter param = params[pixel];
		double value = param.getValue();
		param.setAutoUpdate(false);
		delta = value * step;
		while (delta == 0.0 && step < 0.1) {
			step *= 10;
			delta = value * step;
		}
		if (delta == 0.0) {
			delta = step;
		}
		// Evaluates at value - delta and value + delta and divides by 2*delta. The copy is left at
		// value + delta, which is harmless because the next call reloads every value first.
		param.setValue(value - delta);
		model.onChanged();
		double v0 = model.evaluate(x);
		param.setValue(value + delta);
		model.onChanged();
		double v1 = model.evaluate(x);
		return (v1 - v0) / (2 * delta);
	}

	/**
	 * Each copy is freshly built and takes this function's scales and offsets. Raw values are
	 * loaded later, in numericalDerivative. This function must already be built.
	 */
	public void createCopies(int count) {
		copies = new FunctionModel[count];
		for (int i = 0; i < count; i++) {
			FunctionModel copy = createInstance();
			copy.build();
			for (int j = 0; j < parameters.length; j++) {
				copy.paramScales[j] = paramScales[j];
				copy.paramOffsets[j] = paramOffsets[j];
			}
			copies[i] = copy;
		}
	}

	/**
	 * Needs copies to be non-null, so it cannot be called twice in a row without createCopies in
	 * between.
	 */
	public void releaseCopies() {
		for (int i = 0; i < copies.length; i++) {
			copies[i] = null;
		}
		copies = null;
	}

	public void setLabelPoints(PointD[] points) {
		labelPoints = points;
	}

	@Override
	public DataSet getOwner() {
		return parent;
	}

	/**
	 * Clones through duplicate, so a clone is freshly built with its own parameters rather than
	 * sharing fields.
	 */
	@Override
	public Object clone() {
		return duplicate();
	}

	@Override
	public String toString() {
		if (this instanceof SumFit) {
			return getTitle();
		}
		return getName();
	}

	/**
	 * A linear search of the parent's fit curves for the one whose function equals this. It
	 * returns -1 for SumFit or when nothing matches, and it needs a non-null parent.
	 */
	public int getIndex() {
		if (this instanceof SumFit) {
			return -1;
		}
		int i = 0;
		while (i < parent.getFitCurves().size() && !((Curve) parent.getFitCurves().get(i)).getFunction().equals(this)) {
			i++;
		}
		if (i >= parent.getFitCurves().size()) {
			return -1;
		}
		return i;
	}
}
