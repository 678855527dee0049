// Stand-in for the BelvoMex engine's API: an item of named attributes, each holding one or more
// values in order (a repeated input such as paramvalue# holds several).
package belvomex;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class RSBItem {
	private LinkedHashMap attrs = new LinkedHashMap();
	private String title;
	private String desc;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	// Adds a value to the attribute, after the values it already holds.
	public void setAttr(String name, String value) {
		Vector values = (Vector) attrs.get(name);
		if (values == null) {
			values = new Vector();
			attrs.put(name, values);
		}
		values.add(value);
	}

	public String getAttr(String name) {
		return getAttr(name, 0);
	}

	public String getAttr(String name, int index) {
		Vector values = (Vector) attrs.get(name);
		return (values == null || index >= values.size()) ? null : (String) values.get(index);
	}

	public int getAttrCount(String name) {
		Vector values = (Vector) attrs.get(name);
		return values == null ? 0 : values.size();
	}

	public String[] getAttrNames() {
		return (String[]) attrs.keySet().toArray(new String[0]);
	}

	// "rec:*" lists the names that start with "rec:".
	public String[] listAttrs(String pattern) {
		String prefix = pattern.endsWith("*") ? pattern.substring(0, pattern.length() - 1) : pattern;
		Vector names = new Vector();
		for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (name.startsWith(prefix)) {
				names.add(name);
			}
		}
		return (String[]) names.toArray(new String[0]);
	}

	// Empties the item for the next one; the output group of an operation holds every attribute.
	public void clearAttrs(String group) {
		attrs.clear();
	}

	RSBItem copy(String title, String desc) {
		RSBItem item = new RSBItem();
		for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
			Object name = i.next();
			item.attrs.put(name, new Vector((Vector) attrs.get(name)));
		}
		item.title = title;
		item.desc = desc;
		return item;
	}
}
