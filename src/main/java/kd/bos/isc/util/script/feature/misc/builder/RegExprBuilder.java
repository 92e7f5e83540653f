/*
 * Builds a `...` literal as a compiled regular expression, after the pattern check that the parse
 * context may switch off.
 */
package kd.bos.isc.util.script.feature.misc.builder;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.LiteralQuotation;

public final class RegExprBuilder implements LiteralBuilder {

	@Override
	public Object build(Map<String, Object> ctx, String text, LiteralQuotation literal) throws ScriptException {
		Util.checkPatternStr(ctx, text);
		try {
			return Pattern.compile(text);
		} catch (PatternSyntaxException e) {
			throw new ScriptException(e.getMessage());
		}
	}

}
