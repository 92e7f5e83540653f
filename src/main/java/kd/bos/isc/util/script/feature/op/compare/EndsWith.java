/*
 * Tests whether a string ends with a suffix, or with any suffix in a collection. call settles the
 * null cases first, then chooses the CharSequence or Collection overload of test; any other right
 * operand type raises UnsupportedOperationException.
 */
package kd.bos.isc.util.script.feature.op.compare;

import java.util.Collection;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;

/**
 * 字符串结尾 判断运算
 * 
 * <pre>
 * {@code
 * "string" endsWith "ing"  //true
 * }
 * </pre>
 * 
 * 当第二个操作数是一个集合时，它的含义为：
 * 
 * <pre>
 * {@code
 * "BMP" endsWith ["P","G","F"] //true
 * }
 * </pre>
 * 
 * */

public class EndsWith implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "endsWith";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		CharSequence a = (CharSequence)get(args, 0);
		Object b = get(args, 1);

		// A null left side counts as ending with the right side only when that side is also null.
		if (a == null)

			return b == null;

		if (b == null)

			return Boolean.FALSE;

		if (b instanceof CharSequence) {

			return test(a, (CharSequence)b);
		}
		else if (b instanceof Collection) {

			return test(a, (Collection<?>)b);

		}
		else {

			throw new UnsupportedOperationException(b.getClass().getName());
		}
	}

	private Object get(Object[] args, int index) {

		return args[index];
	}

	private Object test(CharSequence a, Collection<?> c) {

		// The left side is turned into a String once, so each element check works on a String.
		a = a.toString();

		for (Object v : c) {

			// Each element is cast to CharSequence, and a null element counts as no match. "BMP"
			// against ["P","G"] returns true on the first element without checking the rest.
			if (test(a, (CharSequence)v)) {
				
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private boolean test(CharSequence a, CharSequence b) {

		if (b == null) {

			return false;
		}
		String s = a.toString();

		return s.endsWith(b.toString());
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
