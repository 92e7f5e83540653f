/*
 * Parses a template once into an unmodifiable list of snippets and renders it against a script
 * context. Parsing splits the text at each #{...}: text between becomes PlainText, and the inside
 * becomes ForEach, If, Else or Expr by its prefix, with nested bodies parsed through the same
 * parse. Rendering returns a lone snippet's raw value, otherwise joins each snippet's text.
 * Example: "Hi #{name}!" gives PlainText "Hi ", Expr name and PlainText "!".
 */
package kd.bos.isc.util.format;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.accessor.TestedBeforeNameAccessor;
import kd.bos.isc.util.script.context.ArrayContext;
import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.feature.tool.string.ToString;

public class Format implements Serializable {
	public static final char LP = '{';
	public static final char RP = '}';
	public static final String PREFIX = "#{";
	public static final String SUFFIX = "}";
	public static final String FOR_EACH = "for-each:";
	public static final String RENAME = "->";
	public static final String IF = "if:";
	public static final String ELSE = "else:";

	private static final long serialVersionUID = -7273825499718211282L;

	private String _format;
	private List<Snippet> contents;

	/**
	 * A null template is treated as empty, which parses to no snippets and renders as "".
	 */
	private Format(String format, Map<String, Object> ctx) throws ScriptException {
		if (format == null)
			format = "";
		this._format = format;
		this.contents = new LinkedList<Snippet>();
		parseFormat(format, ctx);
		this.contents = Collections.unmodifiableList(contents);
	}

	public String getFormat() {
		return _format;
	}

	private void parseFormat(String format, Map<String, Object> ctx) throws ScriptException {
		int current = 0;
		for (;;) {
			int i = format.indexOf(PREFIX, current);
			if (i < 0) {
				addPlainText(format, current, format.length());
				break;
			}
			// The closing brace is found by counting, so a nested #{...} inside an if or for-each
			// body stays part of the outer snippet; an unmatched opening throws
			// IllegalArgumentException.
			int j = findEndToken(format, i + PREFIX.length());
			if (j < 0)
				throw new IllegalArgumentException(String.format(ResManager.loadKDString("括号不匹配，模板是：%s", "Format_1", "bos-isc-util", new Object[0]), format));
			addPlainText(format, current, i);
			addPropertyRef(format, i, j, ctx);
			current = j + SUFFIX.length();
		}
	}

	/**
	 * Counts braces from start; the first } met at depth zero closes the snippet. For the rest
	 * "if:a #{b}}", the inner { raises depth to 1, its } lowers it back, and the final } is
	 * returned; -1 means none was found.
	 */
	private int findEndToken(String format, int start) {
		int j = -1, count = 0;
		for (; start < format.length(); start++) {
			char c = format.charAt(start);
			if (RP == c) {
				if (count == 0) {
					j = start;
					break;
				}
				count--;
			} else if (LP == c)
				count++;
		}
		return j;
	}

	private void addPropertyRef(String format, int i, int j, Map<String, Object> ctx) throws ScriptException {
		int current = i + PREFIX.length();
		String name = format.substring(current, j);
		// An empty #{} is kept as literal text rather than compiled.
		if (name.length() == 0)
			contents.add(new PlainText(PREFIX + SUFFIX));
		else if (name.startsWith(FOR_EACH))
			contents.add(new ForEach(name.substring(FOR_EACH.length()), ctx));
		else if (name.startsWith(IF))
			contents.add(new If(name.substring(IF.length()), ctx));
		else if (name.startsWith(ELSE))
			contents.add(new Else(name.substring(ELSE.length()), ctx));
		else
			contents.add(new Expr(name, ctx));
	}

	private void addPlainText(String format, int current, int i) {
		if (i > current) {
			contents.add(new PlainText(format.substring(current, i)));
		}
	}

	public String translate(Context ctx) {
		return translate(new LifeScriptContext(ctx));
	}

	public String translate(Map<String, Object> ctx) {
		return translate(new LifeScriptContext(ctx));
	}

	public String translate(Object[] ctx) {
		return translate(new LifeScriptContext(new ArrayContext(ctx)));
	}

	public String translate(ScriptContext ctx) {
		Object v = translateValue(ctx);
		if (v == null)
			return "";
		return ToString.toString(v);
	}

	Object translateValue(ScriptContext ctx) {
		// A single snippet yields its value unconverted, so a template that is exactly #{x}
		// returns x's object itself rather than its text; null parts are skipped when joining.
		if (contents.size() == 1)
			return contents.get(0).getFrom(ctx);

		StringBuilder sb = new StringBuilder(_format.length());
		for (Snippet p : contents) {
			Object value = p.getFrom(ctx);
			if (value != null) {
				sb.append(ToString.toString(value));
			}
		}
		return sb.toString();
	}

	public String toString() {
		return _format;
	}

	public static Format parse(String format, Map<String, Object> sctx) {
		// Registers ACCESSOR under "." in the caller's map before compiling, so the map passed in
		// is changed; a ScriptException from parsing is rethrown wrapped as INVALID_MSG_TEMPLATE.
		sctx.put(".", ACCESSOR);
		try {
			return new Format(format, sctx);
		} catch (ScriptException e) {
			throw CommonError.INVALID_MSG_TEMPLATE.wrap(e);
		}
	}

	private static final Identifier ACCESSOR = new TestedBeforeNameAccessor();
}
