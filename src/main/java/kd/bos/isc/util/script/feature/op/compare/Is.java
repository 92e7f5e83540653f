/*
 * Builds the is test while the script is parsed. analyze takes the operand and the comparative
 * from the statement and wraps them unevaluated in IsTest, which decides only when eval runs. The
 * comparative is a parsed marker (Null, NotNull, Empty, NotEmpty), a Class, a ToolKit or a
 * ValueType; NotNull and NotEmpty come from Not. testEmpty is a public static helper that defines
 * emptiness for every value type.
 */
package kd.bos.isc.util.script.feature.op.compare;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.core.Reference;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.ToolKit;
import kd.bos.isc.util.script.core.ValueType;
import kd.bos.isc.util.script.data.Nullable;
import kd.bos.isc.util.script.parser.Empty;
import kd.bos.isc.util.script.parser.NotEmpty;
import kd.bos.isc.util.script.parser.NotNull;
import kd.bos.isc.util.script.parser.Null;

/**
 *<pre>判断 某值 是(不是) null、是(不是) {@link Nullable 空} 以及是否为某个类型的实例</pre>
 * <br>
 * <li>{@code false is null} - 是否为空  //false <br>
 * <li>{@code null is not null} //false
 * <li>{@code "" is empty} //字符串：是否为空串 //true
 * <li>{@code [] is not empty} //列表：是否不为空 //false
 * 
 * */

public class Is implements Constructor, Operator {

	/**
	 * Holds the two unevaluated parts of one is expression; a new instance is made for each place
	 * the operator appears.
	 */
	private final static class IsTest implements Evaluator, Predicate {

		private final Object comparative;
		private final Object operand;

		private IsTest(Object comparative, Object operand) {

			this.comparative = comparative;
			this.operand = operand;
		}

		public Object eval(ScriptContext ctx) {

			// The operand is always evaluated, while the comparative is evaluated only when it is
			// a Reference. A variable can therefore hold the class or type to test against, and
			// markers such as Null stay as literals.
			Object value = Util.eval(ctx, operand);

			Object comp = comparative instanceof Reference ? Util.eval(ctx, comparative) : comparative;

			// comp == null is also covered, so a reference that evaluates to null behaves like is
			// null.
			if (comp instanceof Null || comp == null) {
				/*
				 * 测试是否是null
				 */
				return value == null;
			}
			// The identity comparison works because Not always returns the single NotNull.VALUE.
			if(comp == NotNull.VALUE) {
				return value != null;
			}
			if (comp instanceof Empty) {

				return testEmpty(value);
			}
			else if (comp instanceof NotEmpty) {

				return !testEmpty(value);
			}
			else if (comp instanceof Class<?>) {

				// isInstance returns false for a null value, so null is String is false.
				Class<?> cls = (Class)comp;

				return cls.isInstance(value);
			}
			else if (comp instanceof ToolKit) {

				return ((ToolKit)comp).isFor(value);
			}
			else if (comp instanceof ValueType) {

				return ((ValueType)comp).isInstance(value);
			}

			// Any other comparative stops evaluation, and the message names the comparative's
			// runtime class.
			throw new UnsupportedOperationException(value + " not supports 'is " + comparative + "("+
					comp.getClass().getName()+")' test!");
		}

		public String toString() {

			return operand + " is " + comparative;
		}
	}

	public String toString() {

		return name();
	}

	public String name() {

		return "is";
	}

	public Object analyze(Statement statement, Position pos)
		throws ScriptException {

		Object operand = Util.getElement(statement, pos, 0);

		Object comparative = Util.getElement(statement, pos, 1);

		return new IsTest(comparative, operand);
	}

	/**
	 * null counts as empty. Collections, maps, arrays and character sequences are empty at length
	 * or size 0, and Nullable defers to isNull. So "" is empty is true, [] is not empty is false,
	 * and 0 is empty is false.
	 */
	public static boolean testEmpty(Object value) {

		if (value == null)
			return true;

		if (value instanceof Collection)
			return ((Collection)value).size() == 0;

		if (value instanceof Map)
			return ((Map)value).size() == 0;

		if (value.getClass().isArray())
			return Array.getLength(value) == 0;

		if (value instanceof CharSequence)
			return ((CharSequence)value).length() == 0;

		if (value instanceof Nullable)
			return ((Nullable)value).isNull();

		return false;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
