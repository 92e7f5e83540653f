/*
 * Builds the statement closed by a statement terminator such as ';' as an Invocation.
 */
package kd.bos.isc.util.script.feature.misc.builder;

import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.statement.Invocation;

/**
 * Holds no fields, so one instance can build every statement this builder is used for.
 */
public final class InvocationBuilder implements StatementBuilder {

	@Override
	public Object build(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			List<Object> elements, boolean block) throws ScriptException {
		// Elements and the block flag pass through unchanged, with no joining as in
		// ArgumentsBuilder and no wrapping of several elements as in BlockBuilder.
		return new Invocation(engine, ctx, line, column, end, elements, block);
	}

}
