/*
 * Template snippet for #{if: ...}: it tests an expression and renders its nested Format only when
 * the test passes, otherwise an empty string. The outcome is stored in the script context for a
 * following Else to read.
 */
package kd.bos.isc.util.format;

import java.util.Map;
import java.util.UUID;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.script.Util;

class If implements Snippet {
	private Expr expr;
	private Format content;

	private String text;

	If(String s, Map<String, Object> ctx) throws ScriptException {
		int j = parseVarName(s, ctx);
		parseContent(s, j, ctx);
		this.text = s;
	}

	private void parseContent(String content, int j, Map<String, Object> ctx) throws ScriptException {
		for (; Json.isSpace(content.charAt(j)); j++);
		this.content = Format.parse(content.substring(j), ctx);
	}

	/**
	 * The header token ends at the first whitespace after its first character; any "->" suffix is
	 * ignored and only the text before it is compiled.
	 */
	private int parseVarName(String content, Map<String, Object> ctx) throws ScriptException {
		int i;
		for (i = 0; Json.isSpace(content.charAt(i)); i++);
		int j;
		for (j = i + 1; !Json.isSpace(content.charAt(j)); j++);
		String s = content.substring(i, j);
		i = s.indexOf(Format.RENAME);
		if (i > 0)
			expr = new Expr(s.substring(0, i), ctx);
		else
			expr = new Expr(s, ctx);
		return j;
	}

	public Object getFrom(ScriptContext ctx) {
		boolean passed = D.x(expr.getFrom(ctx));
		try {
			return getValue(ctx, passed);
		} finally {
			Util.set(ctx, IF_TEST_KEY, passed);
		}
	}

	private Object getValue(ScriptContext ctx, boolean passed) {
		if (passed) {
			return content.translateValue(ctx);
		}
		return "";
	}

	public String toString() {
		return Format.PREFIX + Format.IF + text + Format.SUFFIX;
	}

	static boolean getTestValue(ScriptContext ctx) {
		Boolean b = (Boolean) Util.get(ctx, IF_TEST_KEY);
		if (b != null)
			return b.booleanValue();
		throw new UnsupportedOperationException(ResManager.loadKDString("#{else: }必须在#{if: }之后使用！", "If_0", "bos-isc-util", new Object[0]));
	}

	/**
	 * A random key per class load keeps the stored outcome from clashing with template variable
	 * names.
	 */
	private static final String IF_TEST_KEY = UUID.randomUUID().toString();
}
