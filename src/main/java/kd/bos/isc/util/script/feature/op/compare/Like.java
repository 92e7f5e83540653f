/*
 * Gives a SQL-style like test that supports only a leading and/or trailing % as wildcard. Other
 * characters, including a % in the middle, are matched literally and case-sensitively. For
 * example, "aA" like "%A" becomes "aA".endsWith("A").
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;

/**
 * 字符串的 like 模糊判断运算
 * 
 * <pre>
 * {@code
 * "aA" like '%A'  //true
 * "catch" like 'ca%'  //true
 * }
 * </pre>
 * 
  * */

public class Like implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "like";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		String a = (String)args[0];
		String b = (String)args[1];

		// A null on either side gives false, unlike equals-style operators, where null matches null.
		if (a == null || b == null)

			return Boolean.FALSE;

		assert a != null;

		// There are four shapes. "%x%" becomes contains, "%x" becomes endsWith, "x%" becomes
		// startsWith, and a pattern without % must be an exact match. "catch" like "ca%" strips
		// the % and checks startsWith("ca").
		if (b.startsWith("%")) {

			// A lone "%" takes the endsWith branch with an empty suffix, so it matches any text.
			if (b.length() > 1 && b.endsWith("%")) {

				b = b.substring(1, b.length() - 1);

				return a.contains(b);
			}
			else {

				b = b.substring(1);

				return a.endsWith(b);
			}
		}
		else {

			if (b.endsWith("%")) {

				b = b.substring(0, b.length() - 1);

				return a.startsWith(b);
			}
			else {
				// With no wildcard, the check is an exact, case-sensitive equals.
				return a.equals(b);
			}
		}
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
