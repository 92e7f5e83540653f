/*
 * Implements == as the shared singleton INS. call normalizes the numbers in place and then uses
 * the loose static equals. A CharSequence on either side compares by string form without regard to
 * case, same-class Comparables compare by compareTo, and mixed numbers are normalized before
 * comparing. Maps, lists and object arrays are compared element by element, recursively through
 * equals, while sets and byte arrays use their own element checks. NotEquals negates call.
 */
package kd.bos.isc.util.script.feature.op.compare;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.util.Numeric;

/**
 * 表示等于运算。
 * 
 * */

public class Equals implements NativeFunction, Operator, Predicate {

	/**
	 * The constructor is private, so INS is the only instance; NotEquals calls through it.
	 */
	public final static Equals INS = new Equals();

	private Equals() {

	}

	public String toString() {

		return name();
	}

	public String name() {

		return "==";
	}

	public Boolean call(ScriptContext ctx, Object[] args) {

		// normalize changes the caller's args array in place so both numbers have matching types
		// before equals runs.
		Numeric.normalize(args);

		return equals(args[0], args[1]);
	}

	public static Boolean equals(Object a, Object b) {

		if (a == null)

			return b == null;

		if (b == null)

			return Boolean.FALSE;

		// If plain equals fails, a CharSequence on either side decides by string form. For
		// example, 1 == "1" gives "1".equalsIgnoreCase("1"), which is true, and "abc" == "ABC" is
		// also true.
		if (a.equals(b))

			return Boolean.TRUE;

		// 字符串比较不区分大小写
		if (a instanceof CharSequence || b instanceof CharSequence)

			return a.toString().equalsIgnoreCase(b.toString());

		// compareTo lets same-class values that differ under equals still match. For example,
		// BigDecimal 1.0 and 1.00 give compareTo 0.
		if (a.getClass() == b.getClass()
			&& a instanceof Comparable
			&& b instanceof Comparable) {

			return ((Comparable)a).compareTo(b) == 0;
		}
		else if (a instanceof Number && b instanceof Number) {

			// Numbers of different classes reach this branch; numberEquals normalizes them first
			// because equals may also be called directly or recursively, without call's
			// normalization.
			return numberEquals(a, b);
		}
		else if (a instanceof Map && b instanceof Map) {

			return mapEquals((Map<?, ?>)a, (Map<?, ?>)b);
		}
		else if (a instanceof Set && b instanceof Set) {

			// Sets are checked before general collections, so sets match in any order, while lists
			// must match in iteration order. Set membership uses the set's own contains, not this
			// method's case-insensitive rule.
			return setEquals((Set<?>)a, (Set<?>)b);
		}
		else if (a instanceof Collection && b instanceof Collection) {

			return listEquals((Collection<?>)a, (Collection<?>)b);
		}
		else if (a instanceof Object[] && b instanceof Object[]) {

			return arrayEquals((Object[])a, (Object[])b);
		}
		else if (a instanceof byte[] && b instanceof byte[]) {

			return bytesEquals((byte[])a, (byte[])b);
		}
		else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Byte arrays are compared value by value, because arrays do not override equals.
	 */
	private static Boolean bytesEquals(byte[] a, byte[] b) {

		if (a.length != b.length)

			return Boolean.FALSE;

		for (int i = 0; i < a.length; i++) {

			if (a[i] != b[i]) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static Boolean numberEquals(Object a, Object b) {

		Object[] args = new Object[]{a, b};

		Numeric.normalize(args);

		return ((Comparable)args[0]).compareTo(args[1]) == 0;
	}

	/** 每个元素都相等的数组 ... */
	private static Boolean arrayEquals(Object[] a, Object[] b) {

		if (a.length != b.length)

			return Boolean.FALSE;

		// Elements are compared recursively with equals, so nested lists, maps and
		// case-insensitive strings work inside arrays as well.
		for (int i = 0, j = a.length; i < j; i++) {

			if (!equals(a[i], b[i])) {

				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	/** 每个元素都相等的列表 ... */
	private static Boolean listEquals(Collection<?> a, Collection<?> b) {

		if (a.size() != b.size())

			return Boolean.FALSE;

		Iterator<?> ia = a.iterator();
		Iterator<?> ib = b.iterator();

		// Both iterators advance together, and the sizes are already known to be equal, so order
		// matters: [1,2] against [2,1] is false.
		while (ia.hasNext() && ib.hasNext()) {

			if (!equals(ia.next(), ib.next()))
				return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	/** 元素相同的集合 */
	private static Boolean setEquals(Set<?> a, Set<?> b) {

		if (a.size() != b.size())

			return Boolean.FALSE;

		for (Object e : a) {

			if (!b.contains(e))

				return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	/**
	 * 项目相同的map ...
	 * 
	 * */
	private static Boolean mapEquals(Map<?, ?> a, Map<?, ?> b) {

		if (a.size() != b.size())

			return Boolean.FALSE;

		for (Map.Entry<?, ?> e : a.entrySet()) {

			Object key = e.getKey();

			Object va = e.getValue();

			Object vb = b.get(key);

			// get returns null both for a missing key and for a key mapped to null; containsKey
			// tells the two apart. So {a:null} == {b:null} is false, while {a:null} == {a:null} is
			// true.
			if (vb == null && !b.containsKey(key))

				return Boolean.FALSE;

			if (!equals(va, vb))

				return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	public int priority() {

		return PRIORITY_EQUALS;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
