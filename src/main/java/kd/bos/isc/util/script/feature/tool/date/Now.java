/*
 * Supplies the current date-time as a java.sql.Timestamp, both as the script function now and as
 * the NOW variable. call simply evaluates that variable, so both read the system clock at the
 * moment of use and never cache.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.sql.Timestamp;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;

/**
 * 当前日期时间
 */
public class Now implements NativeFunction {

	@Override
	public String name() {
		return "now";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		return SYS_VARIABLE.eval(ctx);
	}

	@Override
	public String toString() {
		return name();
	}

	private static class NowVariable implements Evaluator, Identifier {

		@Override
		public String name() {
			return "NOW";
		}

		@Override
		public Object eval(ScriptContext ctx) {
			return new Timestamp(System.currentTimeMillis());
		}
	}

	public static final Evaluator SYS_VARIABLE = new NowVariable();
}
