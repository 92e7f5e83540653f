/*
 * Implements the script's contains test by choosing a membership check from the runtime type of
 * the left operand. A null left side contains only null. A function on the right searches a list,
 * array or map for any element the function accepts. Otherwise collections, repositories, maps (by
 * key), strings (substring), arrays, ranges, filters and contexts each use their own check. get
 * turns StringBuilder and StringBuffer operands into strings first. In reuses get and calc with
 * the operands swapped, and an unsupported left type raises UnsupportedOperationException.
 */
package kd.bos.isc.util.script.feature.op.compare;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.core.Filter;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.core.Repository;
import kd.bos.isc.util.script.data.Range;
import kd.bos.isc.util.script.feature.tool.collection.Util;
import kd.bos.isc.util.script.util.Numeric;

/**
 * 表示'包含'关系的运算，例如：
 * 
 * <pre>list contains 123</pre>
 * 
 * 运算符：<code>in</code>只是<code>contains</code>运算符的颠倒。
 * 
 * <br><br>当'contains'的右侧是函数、左侧是列表、数组或map时，
 * 判断是否有元素使该函数返回true：
 * 
 * <pre>{@code
 * [0,1,2] contains function(x) x>1
 * //结果true
 * }</pre>
 * 
 * */

public class Contains implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "contains";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		Object v = get(args, 0);

		Object expected = get(args, 1);

		return calc(ctx, v, expected);
	}

	/**
	 * The function test comes before the Collection and Map checks, so a function on the right is
	 * applied to the elements rather than looked up as an element. For example, [0,1,2] contains
	 * function(x) x>1 goes to findByFunction and returns true at element 2.
	 */
	public static Object calc(ScriptContext ctx, Object v, Object expected) {

		if (v == null) {

			// 是否包含null元素
			return expected == null;
		}
		else if (expected instanceof NativeFunction
			&& (v instanceof Collection || v.getClass().isArray() || v instanceof Map)) {

			return findByFunction(ctx, v, (NativeFunction)expected);
		}
		else if (v instanceof Collection) {

			return ((Collection<?>)v).contains(expected);
		}
		else if (v instanceof Repository) {

			return ((Repository)v).exists(expected);
		}
		else if (v instanceof Map) {

			return ((Map<?, ?>)v).containsKey(expected);
		}
		else if (v instanceof String) {

			return findInString(v, expected);
		}
		else if (v.getClass().isArray()) {

			return findInArray(v, expected);
		}
		else if (v instanceof Range) {

			return findInRange((Range)v, expected);
		}
		else if (v instanceof Filter) {

			return ((Filter)v).contains(expected);
		}
		else if (v instanceof Context) {

			return ((Context)v).contains((String)expected);
		}
		throw new UnsupportedOperationException(v + " contains " + expected);
	}

	/** 判断一个数字或字符串在给定的区间内 ... **/
	private static Object findInRange(Range v, Object expected) {

		// The bounds and the value go into one array so that Numeric.normalize brings all three to
		// a common form before they are compared.
		Object[] a = new Object[]{v.getLBound(), expected, v.getUBound()};

		Numeric.normalize(a);

		Object startValue = a[0];
		Object value = a[1];
		Object endValue = a[2];

		// The range may run in either direction, and both ends are inclusive. For a range from 5
		// to 1 with value 3, isLess(5,1) is false, so the else branch tests 3<=5 and 1<=3 and
		// returns true.
		if (Less.isLess(startValue, endValue)) {

			return LessOrEquals.test(startValue, value)
				&& LessOrEquals.test(value, endValue);
		}
		else {
			return LessOrEquals.test(value, startValue)
				&& LessOrEquals.test(endValue, value);
		}
	}

	private static Object findInString(Object v, Object expected) {

		// A null value is never found inside a string, even though a null string does contain
		// null.
		if (expected == null) {

			return false;
		}
		return ((String)v).contains(expected.toString());
	}

	public static Object get(Object[] args, int i) {

		Object o = args[i];

		// Builders become String here, so calc treats them through its String branch instead of
		// reaching the unsupported-type exception.
		if (o instanceof StringBuilder)

			o = o.toString();

		else if (o instanceof StringBuffer)

			o = o.toString();

		return o;
	}

	private static Object findByFunction(ScriptContext ctx, Object v,
		NativeFunction fn) {

		// Util.getIterator gives one iteration path over collections, arrays and maps. The
		// one-element argument array is reused for every call, and the search stops at the first
		// element for which the function returns true.
		Iterator<?> it = Util.getIterator(v);

		Object[] a = new Object[1];

		for (; it.hasNext();) {

			a[0] = it.next();

			if ((Boolean)fn.call(ctx, a))
				return true;
		}
		return false;
	}

	private static Object findInArray(Object v, Object expected) {

		Iterator<?> it = Util.getIterator(v);

		for (; it.hasNext();) {

			// Objects.equals lets a null element match a null expected value, and it does not
			// throw on null.
			if (Objects.equals(expected, it.next())) {

				return true;
			}
		}
		return false;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
