/*
 * Builds the statement closed by '}', ']' or the end of the program as a Block. A block of
 * statements keeps them as its elements. Without a terminator inside, a single element is kept
 * bare, and two or more become one Invocation closed by the style's terminator, so {a : 1, b : 2}
 * is a Block holding one Invocation.
 */
package kd.bos.isc.util.script.feature.misc.builder;

import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.statement.Block;
import kd.bos.isc.util.script.statement.Invocation;

public final class BlockBuilder implements StatementBuilder {

	@Override
	public Object build(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			List<Object> elements, boolean block) throws ScriptException {
		if (!block && elements.size() > 1) {
			Object s = new Invocation(engine, ctx, line, column, engine.getStatementEnd(), elements, false);
			return new Block(engine, ctx, line, column, end, new Object[] { s }, false);
		}
		return new Block(engine, ctx, line, column, end, elements.toArray(), block);
	}

}
