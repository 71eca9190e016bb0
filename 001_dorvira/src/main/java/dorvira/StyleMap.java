/*
 * Holds string-to-string style settings in a HashMap and exposes them both as a Map and as a
 * DataSet with a parent. Typed getters and setters turn doubles, ints, booleans and colours into
 * text and back. putString and copyFrom notify the registered SelectionListener2 objects with the
 * changed keys. putRaw and the Map methods change entries without notifying anyone or truncating
 * values.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StyleMap extends DataSet implements Map
{
    private HashMap map = new HashMap();
    private ArrayList listeners = new ArrayList();
    private DataSet parent;

    public StyleMap()
    {
    	super("");
    }
    
    public String putString(String key, String value)
    {
        // Values longer than 65536 characters are cut to that length before storing.
        if (value != null && value.length() > 65536)
        {
        	value = new String(value.substring(0, 65536).toCharArray());
        }
    	String prev = putRaw(key, value);
        notifyChanged(Collections.singleton(key));
        return prev;
    }
    
    public void copyFrom(StyleMap other)
    {
    	Set changed = new HashSet(other.size());
    	for (String key : (Set<String>)other.keySet())
    	{
    		putRaw(key, other.getRaw(key));
    		changed.add(key);
    	}
    	// Sends one notification for all copied keys rather than one per key.
    	notifyChanged(changed);
    }
    
    /**
     * Keeps an existing value that parses as a double and returns true; a missing key or
     * unparsable text instead stores d and returns false.
     */
    public boolean tryPutDouble(String key, double d)
    {
        try
        {
            getDouble(key);
            return true;
        }
        catch (Exception e)
        {
            putDouble(key, d);
            return false;
        }
    }

    /**
     * Uses the same test as tryPutDouble through getInt, so a value of "2.5" counts as present.
     */
    public boolean tryPutInt(String key, int i)
    {
        try
        {
            getInt(key);
            return true;
        }
        catch (Exception e)
        {
            putInt(key, i);
            return false;
        }
    }

    public boolean putBooleanIfAbsent(String key, boolean b)
    {
        // A key counts as present even when it maps to null.
        if (containsKey(key))
            return true;
        putBoolean(key, b);
        return false;
    }

    
    public double getDouble(String key)
    {
        return Double.parseDouble(getRaw(key));
    }

    public double getDoubleOrDefault(String key, double def)
    {
        if (containsKey(key))
        {
            String value = getRaw(key);
            // A present key with unparsable text still throws NumberFormatException.
            if (value != null)
                return Double.parseDouble(value);
        }
        return def;
    }

    
    public void putDouble(String key, double d)
    {
        putString(key, Double.toString(d));
    }

    public int getInt(String key)
    {
        // Rounds through the double: "2.6" gives 3 and "-2.5" gives -2.
        return (int)Math.round(getDouble(key));
    }

    public int getIntOrDefault(String key, int def)
    {
        if (containsKey(key))
        {
            return (int)Math.round(getDouble(key));
        }
        else
        {
            return def;
        }
    }

    public void putInt(String key, int i)
    {
        putString(key, Integer.toString(i));
    }

    public boolean getBoolean(String key)
    {
        String value = getRaw(key);
        // A case-insensitive "true" or exactly "1" gives true; null, "0", "yes" and anything else
        // give false.
        return value != null && 
                ("true".equals(value.toLowerCase()) || "1".equals(value)); 
    }
    
    public boolean getBooleanOrDefault(String key, boolean def)
    {
        if (!containsKey(key))
            return def;
        String value = getRaw(key);
        return value != null && 
                ("true".equals(value.toLowerCase()) || "1".equals(value)); 
    }

    public void putBoolean(String key, boolean b)
    {
        putString(key, Boolean.toString(b));
    }

    public Color getColorOrDefault(String key, Color def)
    {
        // The int is read as ARGB with alpha kept, so a stored colour keeps its transparency.
        return new Color(getIntOrDefault(key, def.getRGB()), true);        
    }

    public Color getColor(String key)
    {
        return new Color(getInt(key), true);
    }

    public void putColor(String key, Color c)
    {
        // Stored as the decimal ARGB int, so opaque white becomes "-1".
        putInt(key, c.getRGB());
    }

    public String getStringOrDefault(String key, String def)
    {
        String value = getRaw(key);
        return (value == null) ? def : value;
    }
    
    public Font getFont(String key)
    {
        return FontUtils.createFont(getRaw(key));
    }
    
    public void addListener(SelectionListener2 l)
    {
        if (!listeners.contains(l))
            listeners.add(l);
    }
    
    public void removeListener(SelectionListener2 l)
    {
        listeners.remove(l);
    }
    
    public void fireChanged()
    {
        // An empty set tells listeners that something changed without naming any keys.
        notifyChanged(Collections.EMPTY_SET);
    }
    
    public void notifyChanged(Set changed)
    {
        for (SelectionListener2 l : (ArrayList<SelectionListener2>)listeners)
            l.updateSelection(changed);
    }
    
    @Override
	public boolean equals(Object obj)
	{
		// Uses identity equality, unlike the usual Map contract, so two style maps with the same
		// entries are still not equal.
		return this == obj;
	}
	
    @Override
	public int hashCode()
	{
		return super.hashCode();
	}
    
    public void copyTo(StyleMap s)
    {
        for (String key: (Set<String>)this.keySet())
        {
            // Uses putRaw, so the target's listeners are not notified.
            s.putRaw(key, getRaw(key));
        }
    }

    public StyleMap copy()
    {
        // The copy has the same entries but no listeners and no parent.
        StyleMap s = new StyleMap();
        copyTo(s);
        return s;        
    }

    public String putRaw(String key, String value)
    {
    	return (String)map.put(key, value);
    }

	@Override
	public int size() 
	{
		return map.size();
	}

	@Override
	public boolean isEmpty() 
	{
		return map.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) 
	{
		return map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) 
	{
		return map.containsValue(value);
	}

	public String getRaw(Object key)
	{
		return (String)map.get(key);
	}

	public String removeRaw(Object key) 
	{
		return (String)map.remove(key);
	}

	@Override
	public void putAll(Map m) 
	{
		// putAll, clear, remove and put all bypass notification and the length cap.
		map.putAll(m);
	}

	@Override
	public void clear() 
	{
		map.clear();
	}

	@Override
	public Set keySet() {
		// The returned views are live, so changes made through them alter this map.
		return map.keySet();
	}

	@Override
	public Collection values() {
		return map.values();
	}

	@Override
	public Set entrySet() {
		return map.entrySet();
	}
	
	@Override
	public String getTypeName()
	{
		return "Style";
	}
	
	@Override
	public DataSet getParent()
	{
		return parent;
	}
	
	public DataSet getParentStyle()
	{
		return parent;
	}
	
	public void setParent(DataSet parent)
	{
		this.parent = parent;
	}

	@Override
	public Object clone() 
	{
		return copy();
	}

	@Override
	public Object remove(Object key) 
	{
		return removeRaw(key);
	}

	@Override
	public Object put(Object key, Object value) 
	{
		// Keys or values that are not Strings fail the cast with ClassCastException.
		return putRaw((String)key, (String)value);
	}

	@Override
	public Object get(Object key) 
	{
		return getRaw(key);
	}
}
