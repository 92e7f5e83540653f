/*
 * Runtime form of #debug followed by an expression: it evaluates the expression and hands the
 * value to the current coordinator for logging. The body sits behind a DebugTrap, so reading it
 * can also stop at a breakpoint on that line.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.parser.ScriptReader;

/**
 * 调试输出表达式
 */
@SuppressWarnings("unchecked")
final class DebugLogEvaluator extends DebuggableContainer implements Evaluator {
	private ScriptReader reader;

	DebugLogEvaluator(ScriptReader reader, Object body, int line) {
		super(body, line);
		this.reader = reader;
	}

	public Object eval(ScriptContext ctx) {
		Object result = super.getBody(ctx);
		// The coordinator is looked up on every evaluation, so one installed after parsing still
		// takes effect.
		DebugCoordinator debugCoordinator = DebugCoordinator.REF.get();
		if (debugCoordinator.isLoggerEnabled()) {
			Object value = Util.eval(ctx, result);
			debugCoordinator.info(reader, super.line(), value);
			return value;
		} else {
			return null;
		}
	}

	public String toString() {
		return "#debug " + super.directGetBody();
	}

}
