/*
 * Template snippet for #{for-each: ...}: it evaluates a source expression, renders its nested
 * Format once per element and joins the results. The header token names the source and, after
 * "->", either one value name or "key,value". Each element is rendered in an InnerContext exposing
 * the element, its 1-based index and the element count, with other names and all writes going to
 * the enclosing context. Example: #{for-each:items->k,v #{k}=#{v};} over a map {a=1, b=2} gives
 * a=1;b=2; in the map's iteration order.
 */
package kd.bos.isc.util.format;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.feature.tool.string.ToString;

class ForEach implements Snippet {
	private Expr expr;
	private Pair<String, String> rename;
	private Format content;

	private String text;

	ForEach(String s, Map<String, Object> ctx) throws ScriptException {
		int j = parseVarName(s, ctx);
		parseContent(s, j, ctx);
		this.text = s;
	}

	private void parseContent(String content, int j, Map<String, Object> ctx) throws ScriptException {
		for (; Json.isSpace(content.charAt(j)); j++);
		this.content = Format.parse(content.substring(j), ctx);
	}

	/**
	 * Reads the header token up to the first whitespace after its first character and returns that
	 * end position, where the body search starts. Without "->" the whole token is both source and
	 * value name, so inside #{for-each:items ...} the name items means the current element.
	 */
	private int parseVarName(String content, Map<String, Object> ctx) throws ScriptException {
		int i;
		for (i = 0; Json.isSpace(content.charAt(i)); i++);
		int j;
		for (j = i + 1; !Json.isSpace(content.charAt(j)); j++);
		String s = content.substring(i, j);
		String rename;
		i = s.indexOf(Format.RENAME);
		// "->" must follow at least one character; at position 0 the whole token is used as the
		// expression.
		if (i > 0) {
			expr = new Expr(s.substring(0, i), ctx);
			rename = s.substring(i + Format.RENAME.length());
		} else {
			expr = new Expr(s, ctx);
			rename = s;
		}
		// A comma after the first character splits the names into key and value, e.g. "k,v" gives
		// key k and value v; otherwise there is no key name.
		if (rename.indexOf(',') > 0) {
			String[] tmp = rename.split(",", 2);
			this.rename = new Pair<String, String>(tmp[0], tmp[1]);
		} else
			this.rename = new Pair<String, String>(null, rename);
		return j;
	}

	public Object getFrom(ScriptContext ctx) {
		// A null source renders as an empty string without running the body.
		Object value = expr.getFrom(ctx);
		if (value == null)
			return "";
		List<Object> list = translate(ctx, value);
		return concatList(list);
	}

	@SuppressWarnings("rawtypes")
	private String concatList(List<Object> list) {
		StringBuilder s = new StringBuilder();
		for (Object o : list)
			if (o != null)
				s.append(ToString.toString(o));
		return s.toString();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List translate(ScriptContext ctx, Object value) {
		List list;
		// Object[] is tested before the general array check, so only primitive arrays take the
		// reflective path; a value that is not an array, Collection or Map is rendered once with
		// size 1.
		if (value instanceof Object[])
			list = translateOnObjectArray(ctx, value);
		else if (value instanceof Collection<?>)
			list = translateOnCollection(ctx, value);
		else if (value.getClass().isArray())
			list = translateOnPrimitiveArray(ctx, value);
		else if (value instanceof Map)
			list = translateOnMap(ctx, value);
		else
			list = translateOnSingleValue(ctx, value);
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List translateOnSingleValue(ScriptContext ctx, Object value) {
		List list = new ArrayList(1);
		translateOnElement(ctx, list, 1, value);
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List translateOnObjectArray(ScriptContext ctx, Object value) {
		Object[] array = (Object[]) value;
		List list = new ArrayList(array.length);
		for (Object v : array)
			translateOnElement(ctx, list, array.length, v);
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List translateOnCollection(ScriptContext ctx, Object value) {
		Collection collection = (Collection) value;
		List list = new ArrayList(collection.size());
		for (Object v : collection)
			translateOnElement(ctx, list, collection.size(), v);
		return list;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List translateOnPrimitiveArray(ScriptContext ctx, Object value) {
		List list = new ArrayList(Array.getLength(value));
		int count = Array.getLength(value);
		for (int i = 0; i < count; i++) {
			Object v = Array.get(value, i);
			translateOnElement(ctx, list, count, v);
		}
		return list;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List translateOnMap(ScriptContext ctx, Object value) {
		Map map = (Map) value;
		int count = map.size();
		List list = new ArrayList(count);
		// The cast to Map.Entry picks the entry overload, which exposes both key and value;
		// elements from other sources reach the Object overload with a null key.
		for (Object entry : map.entrySet())
			translateOnElement(ctx, list, count, (Map.Entry<?, ?>) entry);
		return list;
	}

	@SuppressWarnings("unchecked")
	private void translateOnElement(ScriptContext ctx, @SuppressWarnings("rawtypes") List list, int count, Map.Entry<?, ?> entry) {
		// The 1-based index comes from the number of results so far, so the third element sees
		// index 3.
		int index = list.size() + 1;
		ScriptContext ctx0 = new InnerContext(rename, index, count, new Pair<Object, Object>(entry.getKey(), entry.getValue()), ctx);
		list.add(content.translateValue(ctx0));
	}

	@SuppressWarnings("unchecked")
	private void translateOnElement(ScriptContext ctx, @SuppressWarnings("rawtypes") List list, int count, Object v) {
		int index = list.size() + 1;
		ScriptContext ctx0 = new InnerContext(rename, index, count, new Pair<Object, Object>(null, v), ctx);
		list.add(content.translateValue(ctx0));
	}

	public String toString() {
		return Format.PREFIX + Format.FOR_EACH + text + Format.SUFFIX;
	}

	private static class InnerContext extends LifeScriptContext {
		private Pair<String, String> var;
		private Pair<Object, Object> value;
		private int index;
		private int count;
		private ScriptContext inner;

		InnerContext(Pair<String, String> var, int index, int count, Pair<Object, Object> value, ScriptContext inner) {
			this.var = var;
			this.index = index;
			this.value = value;
			this.inner = inner;
			this.count = count;
		}

		/**
		 * The value name is checked first, so it shadows index and size; the key name is checked
		 * after them and is hidden if it uses either word. When no key name was given, that check
		 * never matches and the lookup falls through.
		 */
		public Object getAttribute(String property) {
			if (property.equals(var.getB()))
				return value.getB();
			if ("index".equals(property))
				return index;
			if ("size".equals(property))
				return count;
			if (property.equals(var.getA()))
				return value.getA();
			return inner.getAttribute(property);
		}

		public Object getAttribute(String property, int scope) {
			return getAttribute(property);
		}

		/**
		 * Writes are not kept per element; they go straight to the enclosing context.
		 */
		public void setAttribute(String property, Object value, int scope) {
			inner.setAttribute(property, value, scope);
		}
	}
}
