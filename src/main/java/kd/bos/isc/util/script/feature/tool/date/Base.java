/*
 * Base of the TimeSpan sugar (Years, Months, Days, Hours ...): a function of one count that is
 * also a postfix operator, so both Days(3) and NOW + 3 Days work. The count is read with D.i.
 */
package kd.bos.isc.util.script.feature.tool.date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;

public abstract class Base implements NativeFunction, Operator {

	protected Base() {
	}

	protected abstract TimeSpan calc(int count);

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		return calc(D.i(args[0]));
	}

	@Override
	public int type() {
		return TYPE_PREFIX | TYPE_SUFFIX;
	}

	@Override
	public int priority() {
		return PRIORITY_MONO_OPERATOR;
	}

	@Override
	public String toString() {
		return name();
	}
}
