/*
 * Builds the statement closed by ')' as Arguments. When a keyword such as function split the list
 * into statements, as in f(a, function(x){...}), the statements are joined back into one element
 * run: a statement headed by the keyword stays whole, the others give their elements.
 */
package kd.bos.isc.util.script.feature.misc.builder;

import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.statement.Arguments;

public final class ArgumentsBuilder implements StatementBuilder {

	@Override
	public Object build(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			List<Object> elements, boolean block) throws ScriptException {
		if (block) {
			elements = Arguments.join(elements);
		}
		return new Arguments(engine, ctx, line, column, end, elements, false);
	}

}
