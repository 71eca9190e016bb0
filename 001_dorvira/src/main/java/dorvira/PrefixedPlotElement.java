/*
 * Decoration whose entries, apart from "type", live in a shared base StyleMap under keys with a
 * fixed prefix, so several elements can be kept in one map; "type" is held in a field. Reads first
 * check entries stored with putOwnValue, then the prefixed key in base.
 */
package dorvira;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PrefixedPlotElement extends Decoration {
	
	private StyleMap base;
	private String prefix;
	private String typeName;

	public PrefixedPlotElement(String typeName, StyleMap base, String prefix) {
		this.typeName = typeName;
		this.base = base;
		this.prefix = prefix;
	}
	
	private boolean prefixed = true;

	@Override
	public String putRaw(String key, String raw) {
		if ("type".equals(key)) {
			typeName = raw;
			return null;
		}
		
		// The prefixed flag picks base.putString or base.putRaw for the write;
		// PlotElement2.makeText turns it off temporarily.
		if (prefixed) {
			return base.putString(prefix + key, raw);
		} else {
			return base.putRaw(prefix + key, raw);
		}
	}

	public String putOwnValue(String key, String raw) {
		return super.putRaw(key, raw);
	}
	
	@Override
	public String getRaw(Object key) {
		if ("type".equals(key)) {
			return typeName;
		}
		
		if (super.containsKey((String) key)) {
			return super.getRaw(key);
		}
		
		return base.getRaw(prefix + key);
	}
	
	@Override
	public boolean containsKey(Object key) {
		return "type".equals(key) || base.containsKey(prefix + key) || super.containsKey((String) key);
	}

	/**
	 * Strips the prefix from base keys: with the prefix "title_", "title_font" is listed as
	 * "font". A key that equals the prefix alone is skipped.
	 */
	@Override
	public Set keySet() {
		Set set = new HashSet();
		set.add("type");
		
		Iterator it = super.keySet().iterator();
		while (it.hasNext()) {
			set.add(it.next());
		}
		
		int prefixLength = prefix.length();
		it = base.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (key.length() > prefixLength && key.startsWith(prefix)) {
				set.add(key.substring(prefixLength));
			}
		}
		return set;
	}

	public boolean isPrefixed() {
		return prefixed;
	}

	public void setPrefixed(boolean prefixed) {
		this.prefixed = prefixed;
	}

	@Override
	public Object put(Object key, Object value) {
		return putRaw((String) key, (String) value);
	}

	@Override
	public Object get(Object key) {
		return getRaw(key);
	}
}
