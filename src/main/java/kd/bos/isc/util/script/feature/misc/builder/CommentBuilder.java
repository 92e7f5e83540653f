/*
 * Builds the statement closed by the end of a block comment: whatever it held, it becomes the
 * comment marker, which the parser drops.
 */
package kd.bos.isc.util.script.feature.misc.builder;

import java.util.List;
import java.util.Map;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.Comment;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;

public final class CommentBuilder implements StatementBuilder {

	@Override
	public Object build(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			List<Object> elements, boolean block) {
		return Comment.EMPTY;
	}

}
