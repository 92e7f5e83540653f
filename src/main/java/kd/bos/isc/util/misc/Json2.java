/*
 * Renders maps, lists, sets and plain values as indented JSON text, with one tab per nesting level
 * and CRLF line breaks. toString starts writeValue at level 0, which sends lists to writeItems,
 * maps to writeMap and sets to writeSet; those call back into writeValue, so the recursion follows
 * the object's shape. Plain values go to Json.toString and keys to Json.escape.
 */
package kd.bos.isc.util.misc;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * easier to be read
 * 
 *
 */
public class Json2 {
	public static String toString(Object obj) {
		StringBuilder json = new StringBuilder(1024);
		writeValue(json, 0, obj);
		return json.toString();
	}
	/**
	 * The break written when level > 0 puts a nested map's brace on its own line. Because
	 * writeValue adds one to the level before calling here, a map passed directly to toString is
	 * written at level 1, so the output starts with a line break and one tab.
	 */
	private static void writeMap(StringBuilder json, Map<String, Object> map, int level) {
		if (level > 0) {
			json.append("\r\n");
		}
		writeTab(json, level);
		json.append('{');
		json.append("\r\n");
		level++;
		boolean first = true;
		for (Map.Entry<?, ?> e : map.entrySet()) {
			first = writeSeperator(json, first, level);
			writeTab(json, level);
			Json.escape(String.valueOf(e.getKey()), json);
			json.append(':');
			writeValue(json, level, e.getValue());
		}
		json.append("\r\n");
		writeTab(json, level - 1);
		json.append('}');
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void writeValue(StringBuilder json, int level, Object value) {
		if (value instanceof List) {
			writeItems(json, value, level);
		} else if (value instanceof Map) {
			writeMap(json, (Map)value, level + 1);
		} else if (value instanceof Set) {
			writeSet(json, (Set<?>)value, level + 1);
		} else {
			Json.toString(value, json, level);
		}
	}

	/**
	 * Elements go straight to Json.toString rather than back through writeValue, so a collection
	 * inside a set gets none of Json2's own indentation.
	 */
	private static void writeSet(StringBuilder json, Set<?> value, int level) {
		if (level > 0) {
			json.append("\r\n");
		}
		boolean first = true;
		writeTab(json, level);
		json.append("[\r\n");
		for (Object o : value) {
			first = writeSeperator(json, first, level);
			writeTab(json, level + 1);
			Json.toString(o, json, level);
		}
		json.append("\r\n");
		writeTab(json, level);
		json.append(']');
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void writeItems(StringBuilder json, Object value, int level) {
		boolean first = true;
		level++;
		json.append("[\r\n");
		for (Object o : (Collection<?>)value) {
			first = writeSeperator(json, first, level);
			if (o instanceof Map) {
				writeMap(json, (Map)o, level);
			} else {
				writeTab(json, level);
				writeValue(json, level, o);
			}
		}
		json.append("\r\n");
		writeTab(json, level - 1);
		json.append(']');
	}
	/**
	 * Returns the updated flag, which callers must store back so that only the second and later
	 * entries get a leading comma.
	 */
	private static boolean writeSeperator(StringBuilder json, boolean first, int level) {
		if (first) {
			first = false;
		} else {
			json.append(",\r\n");
		}
		return first;
	}
	private static void writeTab(StringBuilder json, int level) {
		for (int i = 0; i < level; i++) {
			json.append('\t');
		}
	}
}
