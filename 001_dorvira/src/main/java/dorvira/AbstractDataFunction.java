/*
 * Base for a data function that reads named input columns and writes named output columns, both
 * held in an EvaluationContext that is built once in the constructor from the subclass's
 * defineInputs, defineOutputs and defineLinks. The constructor then runs the subclass hooks for
 * defaults, categories and link registration. createInputSettings and createOutputSettings later
 * turn the bindings registered by those hooks into curve settings. Input columns attached through
 * setColumn report changes to a FunctionListener, which calls onDataChanged, while output columns
 * only record this function as a user. Options live in a PlotProperties map, and keys declared
 * through addStringProp are also remembered.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDataFunction extends DataSet {
	
	private String name;
	private EvaluationContext params;
	/**
	 * Keys declared with addStringProp, in declaration order; the plain setters never add to it.
	 */
	private List addedNames = new ArrayList();
	private PlotProperties properties = new PlotProperties();
	
	private List categories = new ArrayList();
	
	/**
	 * Category name to its list of ColumnBinding entries; input bindings become faded curves,
	 * output bindings plain ones.
	 */
	private Map inputBindings = new HashMap();
	private Map outputBindings = new HashMap();

    /**
     * Runs inside the subclass constructor's super call, so every hook sees the subclass before
     * its own field initializers have run. name is stored first because subclasses read
     * getTypeName while defining inputs, outputs and links, and the listener is created only after
     * all hooks.
     */
    public AbstractDataFunction(String name) {
        this.name = name;
        params = buildParams();
        initDefaults();
        initCategories();
        initHooks();
        registerLinks();
        listener = new FunctionListener(this);
    }
    
    private ColumnListener listener;

    public abstract void onDataChanged();
    
    protected abstract void compute();

    protected abstract void initDefaults();

    /**
     * Declares inputs, then outputs, then links, into a new context; the constructor keeps the one
     * it builds in params.
     */
    public final EvaluationContext buildParams() {
        EvaluationContext params = new EvaluationContext();
        defineInputs(params);
        defineOutputs(params);
        defineLinks(params);
        return params;
    }

    protected abstract void defineInputs(EvaluationContext params);
    protected abstract void defineOutputs(EvaluationContext params);

    protected abstract void defineLinks(EvaluationContext params);

	@Override
	public String getTypeName() {
        return name;
    }

	protected EvaluationContext getParams() {
        return params;
    }

    /**
     * Copies another context into this one in three passes. Its input columns go through
     * setColumn, so they gain this function and the change listener. Every column it names goes
     * through replaceColumn, so it records this function as a user. The curve data of its added
     * names is put straight into params.
     */
    public void loadParams(EvaluationContext params)
    {
        for (final Iterator i = params.getInputNames().iterator(); i.hasNext();) {
            final String input = (String) i.next();
            setColumn(input, params.getColumn(input));
        }

        for (final Iterator i = params.getColumnNames().iterator(); i.hasNext();) {
            final String input = (String) i.next();
            replaceColumn(input, params.getColumn(input));
        }

        for (final Iterator i = params.getAddedNames().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            this.params.putCurveData(name, params.getCurveData(name));
        }
    }

    public boolean isInput(String name) {
        return params.isInput(name);
    }
    
    public boolean isOutput(String name) {
        return params.isOutput(name);
    }
    
    /**
     * True only with two or more columns in the context.
     */
    public boolean hasMultipleColumns() {
    	return getColumnNames().size() > 1;
    }

    
    /**
     * Detaches the inputs first, then lets the context finish.
     */
    void finishSetup() {
    	bindColumns();
        params.finish();
    }

    /**
     * Besides storing the value, records the key so that getAddedNames, and through it
     * RecalculatingFunction.getParamNames, can list it.
     */
    protected void addStringProp(String key, String value) {
        addedNames.add(key);
        properties.putString(key, value);
    }

    public void setStringProp(String key, String value) {
        properties.putString(key, value);
    }

    public String getStringProp(String key) {
        return properties.getString(key);
    }

    public void setIntProp(String key, int value) {
        properties.putInt(key, value);
    }

    public int getIntProp(String key) {
        return properties.getInt(key);
    }

    public void setDoubleProp(String key, double value) {
        properties.putDouble(key, value);
    }

    public double getDoubleProp(String key) {
        return properties.getDouble(key);
    }

    public void setBoolProp(String key, boolean value) {
        properties.putBoolean(key, value);
    }

    public Boolean getBoolProp(String key) {
        return properties.getBoolean(key);
    }

    public List getInputNames() {
        return params.getInputNames();
    }

    public List getColumnNames() {
        return params.getColumnNames();
    }

	public List getAddedNames() {
		return Collections.unmodifiableList(addedNames);
	}

    public DataColumn getColumn(String columnName) {
        return params.getColumn(columnName);
    }

    public String getExpression(String columnName) {
        return params.getExpression(columnName);
    }

    /**
     * A null column is still stored in the context but gets no function and no listener.
     */
    public void setColumn(String name, DataColumn data) {
        params.putColumn(name, data);
        if (data != null) {
        	data.setFunction(this);
        	data.addListener(listener);
        }
    }

    /**
     * Unlike setColumn, the column gets only a usage record and no listener, so its changes never
     * call onDataChanged.
     */
    public void replaceColumn(String name, DataColumn data) {
        params.replaceColumn(name, data);
        if (data != null) {
        	attachColumn(data);
        }
    }

    /** An output column records this function as a user; it gets no change listener. */
    private void attachColumn(DataColumn data) {
        data.addUsage(this);
    }

    /** The columns computed by this function; none unless a subclass says so. */
    public ArrayList getDependentColumns() {
        return new ArrayList();
    }

    /** Whether the function writes into a column of its own table. */
    public boolean hasSelfColumn() {
        return false;
    }

    public DataSet getSelfColumnRef() {
        return null;
    }

    public void rebindColumns() {
    	bindColumns();
    }

    /**
     * For each input name that has a column, detaches this function from it and removes the change
     * listener, so later changes in that column no longer reach onDataChanged.
     */
    protected void bindColumns() {
    	for (String colName : (List<String>)getInputNames()) {
    		if (getColumn(colName) != null) {
    			getColumn(colName).detachFunction(this);
        		getColumn(colName).removeListener(listener);
    		}
    	}
    }

    protected abstract void initCategories();

    protected void addCategory(String name) {
        categories.add(name);
    }

    public CurveData2 getCurveData(String name) {
        return params.getCurveData(name);
    }

    private CurveTarget getCurveTarget(String name) {
        return params.getCurveTarget(name);
    }

    public List getOptionalNames() {
        return params.getAddedNames();
    }

    public String getDisplayLabel(String name) {
        return params.getDisplayLabel(name);
    }

    public List getCategories() {
    	return Collections.unmodifiableList(categories);
    }
    
    public boolean hasSharedStyle() {
        return false;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isHiddenInMenu() {
		return false;
	}

	/**
	 * Three legend entries in this order: line only, line with marks, marks only.
	 */
	public List createLegendStyles() {
		List legendStyles = new ArrayList();
		PlotType p = new PlotType();
		p.putBoolean("line", true);
		p.putBoolean("mark", false);
		PlotType p2 = new PlotType();
		p2.putBoolean("line", false);
		p2.putBoolean("mark", true);
		PlotType p3 = new PlotType();
		p3.putBoolean("line", true);
		p3.putBoolean("mark", true);
        legendStyles.add(p);
        legendStyles.add(p3);
        legendStyles.add(p2);
        return legendStyles;
	}
	
	protected void initHooks() {
	}
 
	protected abstract void registerLinks();

	protected void addInputBinding(String category, String outXName, String outYName, String inYName, String targetName) {
		addBinding(inputBindings, category, outXName, outYName, inYName, targetName);
	}

	protected void addOutputBinding(String category, String outXName, String outYName, String inYName, String targetName) {
		addBinding(outputBindings, category, outXName, outYName, inYName, targetName);
	}
	
	/**
	 * Appends to the category's list and creates the list on first use; adding the same binding
	 * twice lists it twice.
	 */
	private void addBinding(Map map, String category, String outXName, String outYName, String inYName, String targetName) {
		List names = (List)map.get(category);
		if (names == null) {
			names = new ArrayList();
			map.put(category, names);
		}
		names.add(new ColumnBinding(outXName, outYName, inYName, targetName));
	}
	
	/**
	 * One entry per input binding of the category, in registration order, each with its color
	 * faded; an unknown category gives an empty list.
	 */
	public final List createInputSettings(String category, CurveTarget parentTarget) {
		List inputSettings = new ArrayList();
		List names = (List)inputBindings.get(category);
		if (names != null) {
			for (ColumnBinding binding : (List<ColumnBinding>)names) {
				CurveData2 settings = buildSettings(binding, parentTarget);
				settings.getStyle().setColor(fadeColor(settings.getColor()));
				inputSettings.add(settings);
			}
		}
		return inputSettings;
	}

	/**
	 * Wraps the binding's X and Y columns in a BaselineFit. A curve target registered under the
	 * binding's target name takes precedence over the parent's style, and with a shared style the
	 * parent's line, fill and mark keys are laid over it. In both cases the x and y shifts are
	 * left out, and defaults are applied only after copying.
	 */
	private CurveData2 buildSettings(ColumnBinding binding,	CurveTarget parentTarget) {
		CurveStyle style = new GraphData(null, "", getColumn(binding.getX()), getColumn(binding.getY()));
		CurveData2 settings = new BaselineFit((GraphData) style);
		
		CurveTarget targetOverride = getCurveTarget(binding.getTargetName());
		if (targetOverride != null) {
			copyStyleWithoutShift(targetOverride, settings.getStyle());
			
			if (hasSharedStyle()) {
				copyLineStyle(parentTarget, settings.getStyle());
			}
		} else {
			copyStyleWithoutShift(parentTarget, settings.getStyle());
		}
		settings.applyDefaults();
		
		return settings;
	}
	
	/**
	 * Same as the input settings, except that colors are kept as copied.
	 */
	public final List createOutputSettings(String category, CurveTarget parentTarget) {
		List outputSettings = new ArrayList();
		List names = (List)outputBindings.get(category);
		if (names != null) {
			for (ColumnBinding binding : (List<ColumnBinding>)names) {
				outputSettings.add(buildSettings(binding, parentTarget));
			}
		}
		return outputSettings;
	}

	private static void copyStyleWithoutShift(CurveTarget source, CurveTarget target) {
		String[] names = { "xshift", "yshift" };
		Set exceptions = new HashSet();
		exceptions.addAll(Arrays.asList(names));
		copyStyleExcept(source, target, exceptions);
	}


	private static void copyLineStyle(CurveTarget source, CurveTarget target) {
		String[] names = { "line", "connect_type1", "fill", "fill_type", "fill_transp", "mark" };
		copyNamedStyle(source, target, names);
	}

	private static void copyNamedStyle(StyleMap source, StyleMap target, String[] names) {

		for (String key : names) {
			target.putString(key, source.getRaw(key));
		}
	}
	
	/**
	 * Copies every key of source except those in exceptions, as raw strings.
	 */
	private static void copyStyleExcept(StyleMap source, StyleMap target, Set exceptions) {

		for (String key : (Set<String>)source.keySet()) {
			if (!exceptions.contains(key)) {
				target.putString(key, source.getRaw(key));
			}
		}
	}

	/**
	 * Keeps the RGB components and divides alpha by four with integer division: an opaque color
	 * with alpha 255 comes back with alpha 63.
	 */
	public static Color fadeColor(Color color) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 4);
	}
	
	public void updateParams() {
		params.update();
	}

	public void onEvent(GraphSettings settings) {
	}
	
}
