/*
 * Template snippet for #{else: ...} that renders its nested Format only when the last If in the
 * same script context recorded a false test, and otherwise yields an empty string.
 */
package kd.bos.isc.util.format;

import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.misc.Json;

class Else implements Snippet {
	private Format content;

	private String text;

	@SuppressWarnings("unused")
	Else(String s, Map<String, Object> ctx) throws ScriptException {
		parseContent(s, ctx);
		this.text = s;
	}

	private void parseContent(String content, Map<String, Object> ctx) throws ScriptException {
		int j;
		// Whitespace after the else: marker is dropped before the body is parsed.
		for (j = 0; Json.isSpace(content.charAt(j)); j++);
		this.content = Format.parse(content.substring(j), ctx);
	}

	public Object getFrom(ScriptContext ctx) {
		if (If.getTestValue(ctx))
			return "";
		return content.translateValue(ctx);
	}

	public String toString() {
		return Format.PREFIX + Format.ELSE + text + Format.SUFFIX;
	}
}
