/*
 * Is the evaluator that the streaming constructor returns, holding the item expression as its
 * container body with -1. Each eval computes the total count once and captures the current program
 * and context. It then returns a new StreamingReader that calls getItemExpr on every read.
 */
package kd.bos.isc.util.script.feature.control.stream;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.feature.control.advanced.DebuggableContainer;
import kd.bos.isc.util.script.parser.Program;

final class StreamingVisitor extends DebuggableContainer
		implements Evaluator {
	private final Object count_expr;

	StreamingVisitor(Object item_expr, Object count_expr) {
		super(item_expr, -1);
		this.count_expr = count_expr;
	}

	public Object eval(ScriptContext ctx) {
		// The count is evaluated once per eval, not per read; with the default expression it is
		// -1.
		int totalCount = D.i(Util.eval(ctx, this.count_expr));
		LifeScriptContext sctx = (LifeScriptContext) ctx;
		Program program = sctx.getProgram();
		return new StreamingReader(program, totalCount, sctx, this);
	}

	/**
	 * Fetches the body through getBody with the given context, which is the item expression passed
	 * to the constructor.
	 */
	Object getItemExpr(ScriptContext ctx) {
		return getBody(ctx);
	}
}
