/*
 * Tests whether a whole string matches a regular expression. The right side is either a ready
 * Pattern or a string, which is compiled after Util.checkPatternStr checks it against the running
 * program's context. The script context must be a LifeScriptContext. Because matches() needs the
 * whole input to match, "abc" matches "b" is false.
 */
package kd.bos.isc.util.script.feature.op.compare;

import java.util.regex.Pattern;

import javax.script.ScriptContext;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;

/**
 * 字符串的正则表达式匹配。
 * 
 * */

public class Matches implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "matches";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		String a = (String)args[0];
		Object b = args[1];

		// A null left side matches only a null right side.
		if (a == null)

			return b == null;

		Pattern pattern = getPattern((LifeScriptContext)ctx, b);
		return pattern.matcher(a).matches();
	}

	private Pattern getPattern(LifeScriptContext ctx, Object b) {

		Pattern pattern;
		if (b instanceof Pattern)

			pattern = (Pattern)b;

		else if (b instanceof CharSequence) {

			String regex = b.toString();

			/*
			 * 编译前对正则表达式做检查
			 */
			Util.checkPatternStr(ctx.getProgram().getContext(), regex);

			// A string pattern is compiled again on every call, because nothing here keeps the
			// compiled Pattern.
			pattern = Pattern.compile(regex);
		}
		else {

			// Any other right side, including null when the left side is not null, raises
			// IscBizException.
			throw new IscBizException("'" + b + "' is not a valid RegExpr.");
		}
		return pattern;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
